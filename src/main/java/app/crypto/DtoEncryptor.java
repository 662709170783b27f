package app.crypto;

import app.codec.Base64Util;
import app.keys.PublicKeyProvider;

import com.talronor.security.tpromobile.crypto.CryptographyException;
import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.operations.sign.data.SignResult;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.PublicKey;
import java.util.Objects;

/**
 * Encrypts an outgoing DTO for the server: the ECDH secret of the own key pair and the server's
 * public key is the AES-GCM key, the DTO's creation time (decimal, UTF-8) the IV. The data and the
 * signature bytes are encrypted; ProMobileDtoCodec.decryptDto is the inverse.
 */
public final class DtoEncryptor implements PublicKeyProvider {
    public final KeyPair keyPair;
    public final PublicKey serverPublicKey;

    public DtoEncryptor(KeyPair keyPair, PublicKey serverPublicKey) {
        this.keyPair = Objects.requireNonNull(keyPair, "Key pair cannot be null");
        this.serverPublicKey = Objects.requireNonNull(serverPublicKey, "Server public key cannot be null");
    }

    @Override
    public byte[] getPublicKey() {
        return keyPair.getPublic().getEncoded();
    }

    @Override
    public TProMobileDTO encrypt(TProMobileDTO dto) {
        byte[] secret = CryptoUtils.ecdhSharedSecret(keyPair.getPrivate(), serverPublicKey);
        byte[] iv = dto.getVersion().equals("0.0.0") ? CryptoUtils.defaultIv
                : Long.toString(dto.getCreationTimestampMs()).getBytes(StandardCharsets.UTF_8);
        try {
            if (dto.getData() != null) {
                dto.setData(Base64Util.encode(CryptoUtils.aesGcmEncrypt(Base64Util.decode(dto.getData()), secret, iv)));
            }
            SignResult signature = dto.getSignature();
            if (signature != null) {
                dto.setSignature(new SignResult(CryptoUtils.aesGcmEncrypt(signature.getSignature(), secret, iv),
                        signature.getKeySerial(), signature.getAlgorithm(), signature.getSignRequestLog()));
            }
        } catch (GeneralSecurityException e) {
            throw new CryptographyException("Cannot encrypt data", e);
        }
        dto.setEncrypted(true);
        return dto;
    }
}
