package androidx.emoji2.text;

import android.view.View;
import android.widget.RelativeLayout;

import app.authorization.AuthListFragment;
import app.core.ResultLayoutBinding;
import app.ixbetec.U2fRemoveWebFragment;
import app.qrscan2.ScannerController;

import com.talronor.security.tpromobile.u2fotp.ui.otp.OtpViewModel;

/**
 * The app's delayed follow-up task, posted on the main looper; {@code kind} picks what it does with
 * {@code target}: 5 and 6 take the shown server answer off AuthListFragment's or
 * U2fRemoveWebFragment's result panel again, 7 asks for a new OTP when the one shown has expired while the screen was away,
 * 8 starts the scanner's camera preview.
 */
public final class m_2 implements Runnable {
    public final int kind;
    public final Object target;

    public m_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 5:
                ((RelativeLayout) ((ResultLayoutBinding) ((AuthListFragment) target).binding.detailView).contentLayout).setVisibility(View.GONE);
                break;
            case 6:
                ((RelativeLayout) ((ResultLayoutBinding) ((U2fRemoveWebFragment) target).binding.headerBinding).contentLayout).setVisibility(View.GONE);
                break;
            case 7:
                OtpViewModel viewModel = (OtpViewModel) target;
                // Back on screen after the shown code's 30 seconds ran out: a new code is asked
                // for the way the last one was.
                if (viewModel.lastRequest != null && System.currentTimeMillis() - viewModel.lastGeneratedAt >= 30000L) {
                    viewModel.requestOtp(viewModel.lastRequest);
                }
                break;
            default:
                ScannerController controller = (ScannerController) target;
                controller.preview.start(controller.cameraSource);
                break;
        }
    }
}
