/*
 * Holds the older serialized OTP settings class, kept loadable so that stored bytes still
 * deserialize before being converted into OTPExtraData.
 */
package com.talronor.security.tpromobile.db;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
class SerializedOtpModels {
    private SerializedOtpModels() { }

    @Keep
    public static class SerializedOtpData implements Serializable {
        private static final long serialVersionUID = 3997005322189892554L;

        public int digits;
        public long counter;
        public int period;
    }
}
