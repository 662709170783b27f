/*
 * Produces an OCRA one-time-password response over the data to sign and returns it as a signature.
 * Preparation, authorization and cancel are forwarded to the wrapped OtpCalculation. end turns the
 * data into a challenge, stores it in the delegate's OcraMessageBuilder, then asks the delegate
 * for the OTP and returns its UTF-8 bytes in a SignResult.
 */
package signing;

import app.codec.ByteUtil;
import app.otp.OcraMessageBuilder;
import app.otp.OtpCalculation;
import app.sign.SignDataHolder;
import signparams.OcraSignParameters;

import com.talronor.security.tpromobile.OperationContext;
import com.talronor.security.tpromobile.crypto.CryptographyException;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.SignatureAlgorithm;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.sign.data.SignResult;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

public final class OcraSignStrategy extends SignDataHolder {
    public OtpCalculation delegate;
    public final OcraSignParameters signParameters;

    public OcraSignStrategy(OtpCalculation operation, OcraSignParameters signParameters) {
        this.delegate = operation;
        this.signParameters = signParameters;

        // Rejects any delegate whose keyProvider is not an OcraMessageBuilder, because end casts
        // it back to that type to set the challenge.
        if (!(operation.keyProvider instanceof OcraMessageBuilder)) {
            throw new IllegalStateException("Cannot use OcraSignStrategy with GenerateOtpStrategy initialized with delegate of class: " + operation.keyProvider.getClass().getName());
        }
    }

    @Override
    public final boolean requiresAuthentication() {
        return delegate.requiresUserAuth();
    }

    @Override
    public final void prepare() throws ErrorResult {
        delegate.prepare();
    }

    @Override
    public final void setAuthorization(SecureData data, OperationContext callback) throws ErrorResult {
        delegate.setAuthorization(data, callback);
    }

    @Override
    public final void cancel() {
        delegate.cancel();
    }

    @Override
    public final Object end() throws ErrorResult {
        OcraMessageBuilder builder = (OcraMessageBuilder) delegate.keyProvider;
        byte[] dataToSign = data;
        Objects.requireNonNull(dataToSign, "DataToSign in convertDataToSignToChallenge cannot be null");
        // The challenge is the hex-encoded SHA-256 digest of the data to sign.
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(dataToSign);
            // Two characters per byte, so a 32-byte SHA-256 digest gives a 64-character challenge.
            char[] hex = new char[digest.length << 1];
            int index = 0;
            for (byte value : digest) {
                // The byte is widened to int with sign extension, so masking first keeps each
                // index in 0..15. For 0xA7 the indices are 10, then 7.
                hex[index++] = ByteUtil.HEX_CHARS[(value & 0xf0) >>> 4];
                hex[index++] = ByteUtil.HEX_CHARS[value & 0xf];
            }
            builder.challenge = new String(hex);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptographyException(e);
        }
        // The challenge must be written into the builder the delegate holds before delegate.end()
        // is called. The sign log is copied into the result but is not part of the hashed data.
        return new SignResult(delegate.end().value.getBytes(StandardCharsets.UTF_8),
                signParameters.keyData.getSerial(), SignatureAlgorithm.OCRA, signLog);
    }
}
