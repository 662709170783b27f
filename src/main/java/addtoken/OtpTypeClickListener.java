/*
 * Click handler for two controls of the manual OTP form. Mode 0 switches to TOTP, showing the
 * period field and hiding the counter; any other mode selects SHA-512.
 */
package addtoken;

import android.view.View;

import com.talronor.security.tpromobile.db.AppData;

public final class OtpTypeClickListener implements View.OnClickListener {

    public final int mode;
    public final ManualOtpFragment fragment;
    public OtpTypeClickListener(ManualOtpFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view){
        switch (mode) {
            case 0:
                fragment.binding.otpCounter.setVisibility(View.GONE);
                fragment.binding.otpPeriod.setVisibility(View.VISIBLE);
                fragment.type = AppData.Type.TOTP;
                break;
            default:
                fragment.algorithm = AppData.Algorithm.SHA512;
                break;
        }
    }
}
