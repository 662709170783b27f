/*
 * Signs the holder's data with a private key. prepare gets the key from loadPrivateKey and
 * initialises a Signature for the configured algorithm. end signs the data and packs the
 * SignResult, so prepare must run first. Subclasses supply the key by overriding loadPrivateKey.
 */
package app.sign;

import com.talronor.security.tpromobile.operations.ErrorKeyNotFound;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;
import com.talronor.security.tpromobile.operations.sign.data.SignResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Objects;

import signparams.SignParameters;

public abstract class SignStrategy extends SignDataHolder {
    // parameters for sign operation
    public SignParameters signParameters;
    public Signature signature;

    public SignStrategy(SignParameters signParameters) {
        Objects.requireNonNull(signParameters, "signParameters mustn't be null");
        this.signParameters = signParameters;
    }

    @Override
    public void prepare() throws ErrorResult {
        // Sits outside the try, so an ErrorResult from loadPrivateKey propagates unchanged.
        PrivateKey pv = loadPrivateKey();
        try {
            signature = Signature.getInstance(signParameters.algorithm.getValue());
            signature.initSign(pv);
        } catch (InvalidKeyException e) {
            throw new ErrorKeyNotFound(e);
        } catch (NoSuchAlgorithmException e) {
            throw new ErrorUnknownError(e);
        }
    }

    public PrivateKey loadPrivateKey() throws ErrorResult {
        throw new ErrorKeyNotFound("SignStrategy doesn't know how to hadle private key");
    }

    @Override
    public void cancel() {
    }

    @Override
    public final Object end() throws ErrorResult {
        final byte[] signedData;
        // With a log, its bytes are appended after the data and signed with it: 10 data bytes and
        // 6 log bytes give 16 signed bytes.
        if (signLog == null) {
            signedData = data;
        } else {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                bos.write(data);
                bos.write(signLog.toLogBytes());
            } catch (IOException e) {
                throw new ErrorUnknownError(e);
            }
            signedData = bos.toByteArray();
        }
        if (signedData == null) {
            throw new ErrorUnknownError(new NullPointerException("Data to sign is null"));
        }

        byte[] signedBytes;
        try {
            signature.update(signedData);
            signedBytes = signature.sign();
        } catch (SignatureException e) {
            throw new ErrorUnknownError(e);
        }

        // The result carries the signLog object, not the appended bytes, together with the key
        // serial and the algorithm.
        return new SignResult(signedBytes, signParameters.keyData.getSerial(), signParameters.algorithm, signLog);
    }
}
