/*
 * An application holding one-time-password settings, created from a serial or from a stored
 * entity. Its nested extra-data class is what the extra data field holds for OTP types.
 */
package com.talronor.security.tpromobile.db;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.math.BigInteger;

public class AppDataOTP extends AppData {
    private static final long serialVersionUID = -9183821076761966825L;

    public AppDataOTP(String serial) {
        super(serial);
    }

    public AppDataOTP(ApplicationEntity application) {
        super(application);
    }

    @Keep
    public static class OTPExtraData implements Serializable {
        private static final long serialVersionUID = -6812265471270340879L;

        /**
         * Defaults apply to new extra data and to fields not copied from older stored data: 6
         * digits, counter 0, period 30, and both OCRA values zero.
         */
        public int digits = 6;
        public long counter = 0;
        public int period = 30;
        public BigInteger ocraCounter = BigInteger.ZERO;
        public BigInteger ocraTimestep = BigInteger.ZERO;
    }
}
