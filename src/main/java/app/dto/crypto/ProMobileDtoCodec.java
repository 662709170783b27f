/*
 * Converts BaseData to TProMobileDTO envelopes and back. On the way out, toDto serializes the data
 * and buildSignedDto signs the bytes from concatParts through the TokenSession in keyProvider,
 * then lets keyHolder encrypt the DTO. On the way in, readDto and readDtoVerified decrypt in place
 * with decryptDto and rebuild the same concatParts bytes. They then check the creation timestamp
 * against expiryToleranceMs unless it is -1, verify the signature when a verifier is given, and
 * parse the decoded data as JSON with Gson. Signer and reader must concatenate the same parts in
 * the same order, or verification fails.
 */
package app.dto.crypto;

import app.codec.Base64Util;
import app.crypto.CryptoUtils;
import app.crypto.MessageRouter;
import app.tokens.ActionConsumer;

import com.talronor.security.tpromobile.crypto.CryptographyException;
import com.talronor.security.tpromobile.model.BaseData;
import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.operations.ErrorDtoExpired;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.SignatureAlgorithm;
import com.talronor.security.tpromobile.operations.authenticate.data.NoneAuthMethod;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobile.operations.sign.data.SignResult;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.util.Objects;

import signparams.SignParameters;
import signing.SignOperation;

import executor.DefaultExecutor;

import app.pairing2.TokenSession;

import app.keys.KeyHolder;
import app.keys.KeyProvider;
import app.keys.KeyStore2;
import app.keys.PublicKeyProvider;

public final class ProMobileDtoCodec {

    /**
     * Signing source for toDto, cast to TokenSession when building; null leaves outgoing DTOs
     * unsigned.
     */
    public KeyProvider keyProvider;

    /**
     * Supplies the ephemeral public key and encrypts outgoing DTOs; null sends them unencrypted
     * and without that key.
     */
    public PublicKeyProvider keyHolder;

    /**
     * Checks incoming signatures in readDto; null skips verification entirely.
     */
    public KeyStore2 verifier;

    /**
     * Decryption keys for readDto; null leaves the DTO as received.
     */
    public KeyHolder keyPair;

    /**
     * Allowed clock skew in milliseconds, applied in both directions; -1 disables checkTimestamp
     * in both read methods.
     */
    public long expiryToleranceMs = 120_000;

    /**
     * Decrypts data and signature in place with AES-GCM under an ECDH secret and clears the
     * encrypted flag. It returns the same object, and unencrypted DTOs pass through untouched.
     */
    public static TProMobileDTO decryptDto(TProMobileDTO tProMobileDTO, KeyHolder keyHolder) {
        PublicKey publicKey;
        if (tProMobileDTO.isEncrypted() && keyHolder != null) {
            // The KeyHolder must really be a MessageRouter: first holds the private key, second an
            // optional fixed peer key.
            MessageRouter router = (MessageRouter) keyHolder;
            try {
                // A preset peer key in router.second takes precedence over the ephemeral key
                // carried in the DTO.
                if (router.second != null) {
                    publicKey = (PublicKey) router.second;
                } else {
                    publicKey = CryptoUtils.parsePublicKey(tProMobileDTO.getEphemeralPublicKey());
                }
                byte[] sharedSecret = CryptoUtils.ecdhSharedSecret((PrivateKey) router.first, publicKey);
                // IV rule: version "0.0.0" uses the fixed default IV, and other versions use the
                // creation timestamp's decimal digits as UTF-8, so timestamp 123456 gives six
                // bytes. Plaintext is re-encoded to Base64 so getData keeps the same format for
                // decodeBase64.
                tProMobileDTO.setData(Base64Util.encode(CryptoUtils.aesGcmDecrypt(decodeBase64(tProMobileDTO.getData()), sharedSecret, tProMobileDTO.getVersion().equals("0.0.0") ? CryptoUtils.defaultIv : Long.toString(tProMobileDTO.getCreationTimestampMs()).getBytes(StandardCharsets.UTF_8))));
                tProMobileDTO.setEncrypted(false);
                SignResult signature = tProMobileDTO.getSignature();
                // A missing signature stays null; otherwise only its bytes are decrypted with the
                // same secret and IV, and the serial, algorithm and log are copied over.
                if (signature == null) {
                    tProMobileDTO.setSignature(null);
                } else {
                    byte[] decryptedSignature = CryptoUtils.aesGcmDecrypt(tProMobileDTO.getSignature().getSignature(), sharedSecret, tProMobileDTO.getVersion().equals("0.0.0") ? CryptoUtils.defaultIv : Long.toString(tProMobileDTO.getCreationTimestampMs()).getBytes(StandardCharsets.UTF_8));
                    tProMobileDTO.setSignature(new SignResult(decryptedSignature, signature.getKeySerial(), signature.getAlgorithm(), signature.getSignRequestLog()));
                }
                return tProMobileDTO;
            } catch (GeneralSecurityException e) {
                throw new CryptographyException("Cannot decrypt data", e);
            }
        }
        return tProMobileDTO;
    }

    /**
     * Builds an outgoing DTO with Base64 data, the Base64 ephemeral key if any, and a signature
     * over concatParts(publicKey, data, timestamp). It encrypts the result when keyHolder is set.
     */
    public static TProMobileDTO buildSignedDto(String context, KeyProvider keyProvider, PublicKeyProvider keyHolder, byte[] data) {
        byte[] publicKey;
        TokenSession signingKeyProvider;
        TProMobileDTO tProMobileDTO = new TProMobileDTO();
        tProMobileDTO.setContext(context);
        String encodedPublicKey = null;
        if (keyHolder != null && (publicKey = keyHolder.getPublicKey()) != null) {
            encodedPublicKey = Base64Util.encode(publicKey);
        }
        tProMobileDTO.setEphemeralPublicKey(encodedPublicKey);
        // Uses the creation timestamp the new DTO already reports; readers feed the same field to
        // concatParts, so both sides agree.
        byte[] dataToSign = concatParts(keyHolder != null ? keyHolder.getPublicKey() : null, data, tProMobileDTO.getCreationTimestampMs());
        SignResult signResult = null;
        tProMobileDTO.setData(data == null ? null : Base64Util.encode(data));
        if (keyProvider != null) {
            signingKeyProvider = (TokenSession) keyProvider;
            try {
                // Signs with SHA256withECDSA using the token's EC key, fetched with no
                // authentication method.
                SignParameters signParameters = new SignParameters(SignatureAlgorithm.SHA256WithECDSA, signingKeyProvider.token.getKey(KeyParameters.KeyType.EC, new NoneAuthMethod()));
                // The store is configured field by field, and createSignOperation reads these
                // fields, so all four must be set before it is called.
                signingKeyProvider.store.context = signingKeyProvider.context;
                signingKeyProvider.store.signParameters = signParameters;
                signingKeyProvider.store.authCallback = new ActionConsumer(2);
                signingKeyProvider.store.dataToSign = dataToSign;
                SignOperation runner = signingKeyProvider.store.createSignOperation();
                // run executes on DefaultExecutor.INSTANCE and returns the SignResult; an
                // ErrorResult is rethrown as IllegalStateException.
                runner.executor = DefaultExecutor.INSTANCE;
                signResult = runner.run();
            } catch (ErrorResult e) {
                throw new IllegalStateException("Cannot sign tProMobileDTO", e);
            }
        }
        tProMobileDTO.setSignature(signResult);
        // Encryption comes after signing, so the signature covers the plaintext bytes, which
        // decryptDto restores before verification.
        return keyHolder != null ? keyHolder.encrypt(tProMobileDTO) : tProMobileDTO;
    }

    // Bytes covered by the signature: data, then public key, then the timestamp.
    public static byte[] concatParts(byte[] publicKey, byte[] data, long timestamp) {
        // Null parts are skipped, so a null key and an empty key yield the same bytes. For
        // example, data {1,2}, no key and timestamp 42 give {1,2,'4','2'}.
        byte[][] parts = new byte[3][];
        parts[0] = data;
        parts[1] = publicKey;
        parts[2] = Long.toString(timestamp).getBytes(StandardCharsets.UTF_8);
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                for (byte[] part : parts) {
                    if (part != null) {
                        byteArrayOutputStream.write(part);
                    }
                }
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.close();
                return byteArray;
            } catch (Throwable t) {
                try {
                    byteArrayOutputStream.close();
                } catch (Throwable suppressed) {
                    t.addSuppressed(suppressed);
                }
                throw t;
            }
        } catch (IOException e) {
            // Only write(byte[]), inherited from OutputStream, declares IOException here; it is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null-tolerant Base64 decode: null in, null out.
     */
    public static byte[] decodeBase64(String str) {
        if (str != null) {
            return Base64Util.decode(str);
        }
        return null;
    }

    /**
     * Accepts timestamps within expiryToleranceMs of now on either side, bounds inclusive. With
     * tolerance 120000 and now 1000000, the accepted range is 880000 to 1120000.
     */
    public final void checkTimestamp(long creationTimestamp) throws ErrorDtoExpired {
        long currentTimeMillis = System.currentTimeMillis();
        if (creationTimestamp <= this.expiryToleranceMs + currentTimeMillis && creationTimestamp >= currentTimeMillis - this.expiryToleranceMs) {
            return;
        }
        throw new ErrorDtoExpired("DTO has expired (currentTimestamp: " + currentTimeMillis + ", creationTimestamp: " + creationTimestamp + ")");
    }

    /**
     * Serializes data with toBytes and builds a signed, possibly encrypted DTO using this codec's
     * keyProvider and keyHolder. Null data is rejected up front.
     */
    public final TProMobileDTO toDto(String context, BaseData data) {
        Objects.requireNonNull(data, "BaseData cannot be null. You can use EmptyBaseData.");
        byte[] bytes = data.toBytes();
        return buildSignedDto(context, this.keyProvider, this.keyHolder, bytes);
    }

    /**
     * Decrypts dto in place with keyPair, checks expiry and the signature over concatParts, then
     * parses the JSON payload into clazz.
     */
    public final <T extends BaseData> T readDto(TProMobileDTO dto, Class<T> clazz) throws SignatureException, ErrorDtoExpired {
        Objects.requireNonNull(dto, "TProMobileDTO cannot be null");
        // Must run first, because the ephemeral key and data read below have to be the decrypted
        // values.
        decryptDto(dto, this.keyPair);
        byte[] bytes = decodeBase64(dto.getEphemeralPublicKey());
        byte[] bytes2 = decodeBase64(dto.getData());
        byte[] bytes3 = concatParts(bytes, bytes2, dto.getCreationTimestampMs());
        // Expiry is checked before the signature, so an expired DTO throws ErrorDtoExpired
        // whatever its signature.
        if (this.expiryToleranceMs != -1) {
            checkTimestamp(dto.getCreationTimestampMs());
        }
        KeyStore2 verifier = this.verifier;
        // A null verifier accepts any signature.
        if (verifier == null || verifier.verify(bytes3, dto.getSignature())) {
            try {
                return (T) com.talronor.security.tpromobile.converter.gson.GsonFactory.create(false).fromJson(clazz, new String(bytes2, StandardCharsets.UTF_8));
            } catch (JsonParseException e) {
                throw new IllegalArgumentException("Incorrect TPro mobile DTO format", e);
            }
        }
        throw new SignatureException("Invalid signature");
    }

    /**
     * Same steps as readDto, but the decryption router and verifier come from the caller instead
     * of this codec's fields.
     */
    public final BaseData readDtoVerified(TProMobileDTO dto, KeyStore2 keyStore2, MessageRouter messageRouter, Class clazz) throws SignatureException, ErrorDtoExpired {
        Objects.requireNonNull(dto, "TProMobileDTO cannot be null");
        decryptDto(dto, messageRouter);
        byte[] bytes = decodeBase64(dto.getEphemeralPublicKey());
        byte[] bytes2 = decodeBase64(dto.getData());
        byte[] bytes3 = concatParts(bytes, bytes2, dto.getCreationTimestampMs());
        if (this.expiryToleranceMs != -1) {
            checkTimestamp(dto.getCreationTimestampMs());
        }
        // A null keyStore2 skips verification.
        if (keyStore2 == null || keyStore2.verify(bytes3, dto.getSignature())) {
            try {
                return (BaseData) com.talronor.security.tpromobile.converter.gson.GsonFactory.create(false).fromJson(clazz, new String(bytes2, StandardCharsets.UTF_8));
            } catch (JsonParseException e) {
                throw new IllegalArgumentException("Incorrect TPro mobile DTO format", e);
            }
        }
        throw new SignatureException("Invalid signature");
    }

    /**
     * Default codec with a tolerance of 120000 ms either side.
     */
    public ProMobileDtoCodec() {
    }

    // Disables the expiry check.
    public ProMobileDtoCodec(int noExpiry) {
        // The int argument is ignored; only the choice of overload matters.
        this.expiryToleranceMs = -1;
    }
}
