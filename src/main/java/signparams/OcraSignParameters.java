/*
 * Sign parameters for OCRA one-time passwords. The algorithm is fixed to OCRA, and the key data is
 * taken from the OCRA settings, which are also kept.
 */
package signparams;

import com.talronor.security.tpromobile.operations.SignatureAlgorithm;
import com.talronor.security.tpromobile.operations.otp.data.OcraParameters;

public final class OcraSignParameters extends SignParameters {
    public OcraParameters otpData;

    public OcraSignParameters(OcraParameters otpData) {
        super(SignatureAlgorithm.OCRA, otpData.keyData);
        this.otpData = otpData;
    }
}
