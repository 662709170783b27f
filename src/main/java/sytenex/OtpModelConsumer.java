/*
 * Feeds androidx callback values into OtpViewModel by kind: kind 1 generates an OTP for the serial
 * of the given TokenData, and every other kind, 3 included, passes an AuthCallbackHandler to
 * requestAuthentication. OtpRegistrationConsumer hands its kind 1 instance to KeyDataConsumer.
 */
package sytenex;

import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobile.u2fotp.ui.otp.OtpViewModel;

import auth.AuthCallbackHandler;

public final class OtpModelConsumer implements androidx.core.util.Consumer {
    public final int kind;
    public final OtpViewModel viewModel;
    public OtpModelConsumer(OtpViewModel viewModel, int i) {
        this.kind = i;
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 1:
                viewModel.generateOtp(((TokenData) o).getSerial());
                break;
            case 3:
                OtpViewModel.requestAuthentication(viewModel, (AuthCallbackHandler) o);
                break;
            default:
                OtpViewModel.requestAuthentication(viewModel, (AuthCallbackHandler) o);
        }
    }
}
