/*
 * An OTP application of Draco type, built from a stored entity. Its nested extra-data class adds
 * REST connection, registration and avatar fields on top of the OTP settings.
 */
package com.talronor.security.tpromobile.db;

import androidx.annotation.Keep;

public class AppDataDraco extends AppDataOTP {
    private static final long serialVersionUID = 6187273158262197092L;

    public AppDataDraco(ApplicationEntity application) {
        super(application);
    }

    /**
     * Kept through code shrinking so that the class can still be found when stored extra data is
     * deserialized.
     */
    @Keep
    public static class DracoExtraData extends OTPExtraData {
        private static final long serialVersionUID = 5846937093093552134L;

        public String registrationId;
        public String restUrl;
        public String restCert;
        public String restToken;
        public String avatarUrl;

        /**
         * Both flags start false for newly created extra data.
         */
        public boolean tokenSentToServer = false;
        public boolean tokenActivated = false;
    }
}
