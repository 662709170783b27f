/*
 * An OTP operation whose auth method is read, on each call, from the key parameters of the
 * OtpParameters it was built with; OtpOperationFactory sets its other fields.
 */
package app.otp2;

import com.talronor.security.tpromobile.operations.authenticate.data.AuthMethod;
import com.talronor.security.tpromobile.operations.otp.data.OtpParameters;

import app.otp.OtpOperation;

public final class OtpAuthMethodProvider extends OtpOperation {
    public final OtpParameters otpParameters;

    public OtpAuthMethodProvider(OtpParameters otpParameters) {
        this.otpParameters = otpParameters;
    }

    @Override
    public AuthMethod getAuthMethod() {
        return otpParameters.keyData.getKeyParameters().getAuthMethod();
    }
}
