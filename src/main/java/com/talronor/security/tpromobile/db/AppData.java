/*
 * A serializable in-memory record of one stored application: its serial, display strings, an
 * encrypted secret with its IV and length, a type, an HMAC digest choice and free-form extra data.
 * It converts to and from ApplicationEntity field by field. The conversion assigns references, so
 * the arrays and the extra data object are shared between the two objects, not copied. Only the
 * secret and IV getters hand out copies.
 */
package com.talronor.security.tpromobile.db;

import java.io.Serializable;
import java.util.Arrays;

public class AppData implements Serializable {
    private static final long serialVersionUID = 7713501435610337676L;

    public AppData(String serial) {
        this.serial = serial;
    }

    public enum Algorithm {
        SHA1(20), SHA256(32), SHA512(64);

        /**
         * Output length in bytes of the digest: 20, 32 or 64. getSecretLength falls back to it.
         */
        public final int blockSize;

        Algorithm(int blockSize) {
            this.blockSize = blockSize;
        }
    }

    public enum Type {
        Unknown, TOTP, HOTP, Draco, VPN, OCRA
    }

    public String serial;
    public String label;
    public String issuer;
    public String account;

    public byte[] encryptedSecret;
    public int secretLen;
    public byte[] iv;

    /**
     * New records start as Unknown, while a new ApplicationEntity starts as TOTP.
     */
    public Type type = Type.Unknown;
    public Algorithm algorithm = Algorithm.SHA1;

    public Serializable applicationSpecificData;

    public Algorithm getAlgorithm() {
        return algorithm;
    }

    public byte[] getEncryptedSecret() {
        // Returns a copy, so callers cannot change the stored bytes. A null secret yields an empty
        // array rather than null.
        return encryptedSecret == null ? new byte[0] : Arrays.copyOf(encryptedSecret, encryptedSecret.length);
    }

    public byte[] getIv() {
        return iv == null ? new byte[0] : Arrays.copyOf(iv, iv.length);
    }

    public int getSecretLength() {
        // Any length of zero or below means the length is unset. For example, secretLen 0 with
        // SHA256 yields 32.
        return secretLen > 0 ? secretLen : algorithm.blockSize;
    }

    /**
     * Arrays and extra data are passed by reference, so changing them through the entity also
     * changes this record.
     */
    public ApplicationEntity toEntity() {
        ApplicationEntity applicationEntity = new ApplicationEntity(serial);
        applicationEntity.label = label;
        applicationEntity.issuer = issuer;
        applicationEntity.account = account;
        applicationEntity.encryptedSecret = encryptedSecret;
        applicationEntity.secretLen = secretLen;
        applicationEntity.iv = iv;
        applicationEntity.type = type;
        applicationEntity.algorithm = algorithm;
        applicationEntity.applicationSpecificData = applicationSpecificData;
        return applicationEntity;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getAccount() {
        return account;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getLabel() {
        return label;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSerial() {
        return serial;
    }

    /**
     * Field-for-field mirror of toEntity, so a round trip keeps every field.
     */
    public AppData(ApplicationEntity app) {
        this.serial = app.serial;
        this.label = app.label;
        this.issuer = app.issuer;
        this.account = app.account;
        this.encryptedSecret = app.encryptedSecret;
        this.secretLen = app.secretLen;
        this.iv = app.iv;
        this.type = app.type;
        this.algorithm = app.algorithm;
        this.applicationSpecificData = app.applicationSpecificData;
    }
}
