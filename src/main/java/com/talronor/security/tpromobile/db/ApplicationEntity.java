/*
 * The database row form of an application. Its public fields match AppData, and toAppData picks
 * the AppData subclass from the row's type. The nested Deserializer turns the stored extra-data
 * bytes back into an object using Java serialization. Along the way it converts older
 * SerializedOtpData objects into the current OTPExtraData, so callers only ever see the current
 * class.
 */
package com.talronor.security.tpromobile.db;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import org.apache.commons.lang3.SerializationException;
import org.apache.commons.lang3.Validate;

public final class ApplicationEntity {

    public ApplicationEntity(String serial) {
        this.serial = serial;
    }

    public String serial;

    public String label;

    public String issuer;

    public String account;

    public byte[] encryptedSecret;

    public int secretLen;

    public byte[] iv;

    /**
     * Defaults to TOTP, so an entity built from only a serial converts to AppDataOTP rather than
     * to plain AppData.
     */
    public AppData.Type type = AppData.Type.TOTP;

    public AppData.Algorithm algorithm = AppData.Algorithm.SHA1;

    public Serializable applicationSpecificData;

    /** The application this row stores, by its type: Draco, OTP, or a plain one of unknown type. */
    public AppData toAppData() {
        // TOTP, HOTP, VPN and OCRA all fall to the default branch and become AppDataOTP. A null
        // type makes the enum switch throw NullPointerException.
        switch (type) {
            case Draco:
                return new AppDataDraco(this);
            case Unknown:
                return new AppData(this);
            default:
                return new AppDataOTP(this);
        }
    }

    public static final class Deserializer {
        public static Serializable deserialize(byte[] objectData) {
            // Null input fails here, before any stream is opened.
            Validate.notNull(objectData, "objectData", new Object[0]);
            ByteArrayInputStream bais = new ByteArrayInputStream(objectData);
            Validate.notNull(bais, "inputStream", new Object[0]);

            Object readObject;
            try (ObjectInputStream ois = new ObjectInputStream(bais)) {
                readObject = ois.readObject();
            } catch (ClassNotFoundException | IOException e) {
                // Both a missing class and malformed bytes surface as the unchecked
                // SerializationException.
                throw new SerializationException(e);
            }

            Serializable obj = (Serializable) readObject;

            // Older OTP data is converted to the current extra data class
            if (obj != null && SerializedOtpModels.SerializedOtpData.class.isAssignableFrom(obj.getClass())) {
                // Only digits, counter and period exist in the older form. The OCRA counter and
                // timestep keep their zero defaults.
                SerializedOtpModels.SerializedOtpData data = (SerializedOtpModels.SerializedOtpData) obj;
                AppDataOTP.OTPExtraData extra = new AppDataOTP.OTPExtraData();
                extra.digits = data.digits;
                extra.counter = data.counter;
                extra.period = data.period;
                return extra;
            }

            // Any other object is returned unchanged, and serialized null comes back as null.
            return obj;
        }
    }
}
