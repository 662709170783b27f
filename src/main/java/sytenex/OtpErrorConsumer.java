/*
 * Bridges an androidx callback to OtpViewModel: kind 0 forwards an ErrorResult to onError, and any
 * other kind passes an AuthCallbackHandler to requestAuthentication. OtpRegistrationConsumer uses
 * kind 1 as the key generator's authentication callback.
 */
package sytenex;

import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.u2fotp.ui.otp.OtpViewModel;

import auth.AuthCallbackHandler;

public final class OtpErrorConsumer implements androidx.core.util.Consumer {
    public final int kind;
    public final OtpViewModel viewModel;
    public OtpErrorConsumer(OtpViewModel viewModel, int i) {
        this.kind = i;
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 0:
                viewModel.onError((ErrorResult) o);
                break;
            default:
                OtpViewModel.requestAuthentication(viewModel, (AuthCallbackHandler) o);
        }
    }
}
