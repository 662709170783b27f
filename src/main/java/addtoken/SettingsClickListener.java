/*
 * Click handler for the manual OTP form. Mode 0 selects SHA-1, and any other mode toggles the
 * advanced-settings panel and the text of its toggle.
 */
package addtoken;

import android.view.View;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.db.AppData;

public final class SettingsClickListener implements View.OnClickListener {

    public final int mode;
    public final ManualOtpFragment fragment;
    public SettingsClickListener(ManualOtpFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view){
        switch (mode) {
            case 0:
                fragment.algorithm = AppData.Algorithm.SHA1;
                break;
            default:
                // View.VISIBLE is 0, so any positive value, INVISIBLE or GONE, means the panel is
                // hidden. In that case it is shown and the toggle offers to hide it; otherwise it
                // is set to GONE again.
                if (fragment.binding.advancedSettings.getVisibility() > 0) {
                    fragment.binding.advancedSettings.setVisibility(View.VISIBLE);
                    fragment.binding.showAdvanced.setText(R.string.hide_advanced);
                } else {
                    fragment.binding.advancedSettings.setVisibility(View.GONE);
                    fragment.binding.showAdvanced.setText(R.string.show_advanced);
                }
                break;
        }
    }
}
