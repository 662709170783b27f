package app.pairing2;

import app.dto.crypto.ProMobileDtoCodec;
import app.keys.KeyStore2;

import com.talronor.security.tpromobile.model.SignRequestDraft;
import com.talronor.security.tpromobile.model.webdatatransfer.PairingResponseData;
import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.operations.ErrorDtoExpired;
import com.talronor.security.tpromobilesdk.base.UnknownFormatException;

import java.security.SignatureException;

public final class SignDataValidator {

    /**
     * Parses the DTO as {@link PairingResponseData} and checks that its psid is present.
     *
     * @param jwsData JWT from which the validation should be done
     * @param keyStore key provider for signature verification
     * @throws UnknownFormatException is thrown when the data cannot be parsed or the psid is missing.
     * @throws SignatureException thrown if verification failed due to wrong signature
     */
    public static void validatePairingResponse(String jwsData, KeyStore2 keyStore) throws UnknownFormatException, SignatureException {
        PairingResponseData parsedTDto;
        // The expiry handler below treats ErrorDtoExpired as impossible with this codec.
        ProMobileDtoCodec dtoMapper = new ProMobileDtoCodec(0);
        try {
            TProMobileDTO dto = TProMobileDTO.parse(jwsData);
            // The verifier must be set before readDto so the signature is checked against
            // keyStore. A SignatureException propagates unchanged.
            dtoMapper.verifier = keyStore;
            parsedTDto = dtoMapper.readDto(dto, PairingResponseData.class);
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new UnknownFormatException("Cannot recognize QRCode");
        } catch (ErrorDtoExpired errorDtoExpired) {
            throw new IllegalStateException("Programming error, DTO Expiration thrown even when drift set to unlimited", errorDtoExpired);
        }
        // An empty psid is rejected the same way as a missing one.
        if ((parsedTDto.getPsid() == null) || parsedTDto.getPsid().isEmpty()) {
            throw new UnknownFormatException("Cannot parse qrCode as PairingResponseData. Psid is null");
        }
    }

    /**
     * Unlike the pairing check, this uses the default codec. An expired DTO here counts as an
     * unrecognised code, and the cause is kept.
     */
    public static void validateSignRequest(String jwsData, KeyStore2 keyStore) throws UnknownFormatException, SignatureException {
        SignRequestDraft signRequestDraft;
        ProMobileDtoCodec dtoMapper = new ProMobileDtoCodec();
        try {
            final TProMobileDTO tDto = TProMobileDTO.parse(jwsData);
            signRequestDraft = (SignRequestDraft) dtoMapper.readDtoVerified(tDto, keyStore, null, SignRequestDraft.class);
        } catch (IllegalArgumentException | NullPointerException | ErrorDtoExpired e) {
            final UnknownFormatException ex = new UnknownFormatException();
            ex.message = "Cannot recognize QRCode";
            ex.initCause(e);
            throw ex;
        }
        // Both signId and mimeType must be non-null and non-empty.
        if ((signRequestDraft.getSignId() == null) || signRequestDraft.getSignId().isEmpty() || signRequestDraft.getMimeType() == null || signRequestDraft.getMimeType().isEmpty()) {
            throw new UnknownFormatException("Cannot parse qrCode as SignRequestDraft. Psid is null");
        }
    }
}
