package app.pairing;

import com.talronor.security.tpromobile.model.webdatatransfer.FinalizePairingResponseData;
import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.model.webdatatransfer.UploadTokenResponseData;
import com.talronor.security.tpromobile.operations.ErrorDtoExpired;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.token.TokenData;

import app.crypto.VerificationKey;
import app.keygen.KeyGenerationBuilder;
import app.callback.CompletionAction;
import app.callback.ErrorAction;
import app.actions.SuccessAction;

import java.security.SignatureException;
import java.util.List;

/**
 * Interface for processing pairing request.
 */
public interface PairingSession2 {

    /**
     * Data about token that will be paired
     *
     * @return data about token
     */
    TokenData getTokenData();

    /**
     * Callbacks for facilitating pairing operations.
     */
    interface PairingCallbacks extends SuccessAction<PairingSession2, KeyData>, CompletionAction<PairingSession2, TProMobileDTO>, ErrorAction<PairingSession2, ErrorResult> {}

    /**
     * Starts key configuration - keys on the phone.
     */
    void startKeyConfiguration(TProMobileDTO dto, KeyGenerationBuilder configuration, PairingCallback callback) throws ErrorResult;

    /**
     * Uploads token data on server.
     * @param pairingResponseDto Response from server.
     * @return see. {@link UploadTokenResponseData}
     */
    UploadTokenResponseData uploadToken(TProMobileDTO pairingResponseDto) throws SignatureException, ErrorDtoExpired;

    /**
     * Creates the finalize pairing request.
     *
     * @return {@link TProMobileDTO} with the finalize pairing request.
     * @throws ErrorResult If pairing wasn't initialized.
     */
    TProMobileDTO createFinalizeRequest() throws ErrorResult;

    /**
     * Verification keys that server signatures are checked against. The implementation builds
     * every response verifier from this list, and the list must not be null.
     */
    List<VerificationKey> getConfigurations();

    /**
     * Reads the pairing response and creates {@link TProMobileDTO} with a key configuration request.
     *
     * @param pairingDto Pairing response from server.
     * @return {@link TProMobileDTO} with the key configuration request.
     * @throws ErrorResult If response from server cannot be processed.
     */
    TProMobileDTO processPairingResponse(TProMobileDTO pairingDto) throws ErrorResult;

    void loadTokenKeys() ;

    /**
     * Apply certificates to token.
     *
     * @param certificateResponseDto Certificates from server.
     * @throws ErrorResult When server data cannot be processed.
     */
    void applyCertificates(TProMobileDTO certificateResponseDto) throws ErrorResult;

    /***
     *Finalize pairing process.
     */
    FinalizePairingResponseData finalizePairing(TProMobileDTO certificateResponseDto) throws SignatureException, ErrorDtoExpired;
}
