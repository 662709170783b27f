/*
 * Gathers the form's views into final fields that the constructor sets once. The constructor's
 * parameters follow the same order as the fields, so callers must pass the views in exactly that
 * order.
 */
package databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

/** Views of fragment_add_otp_manually that the manual OTP form reads after creating its view. */
public final class ManualOtpBinding {
    public final ScrollView rootView;
    public final Button acceptButton;
    public final LinearLayout advancedSettings;
    /**
     * Each input is a TextInputLayout, so its typed text is reached through getEditText() rather
     * than read from the layout itself.
     */
    public final TextInputLayout otpCounter;
    public final TextInputLayout otpDigits;
    public final TextInputLayout otpIssuer;
    public final TextInputLayout otpLabel;
    public final TextInputLayout otpPeriod;
    public final TextInputLayout otpSecret;
    public final RadioButton radioHotp;
    public final TextView showAdvanced;

    /**
     * Six parameters share the TextInputLayout type, so swapping two of them at a call site still
     * compiles but silently binds the wrong view.
     */
    public ManualOtpBinding(ScrollView rootView, Button acceptButton, LinearLayout advancedSettings,
                TextInputLayout otpCounter, TextInputLayout otpDigits, TextInputLayout otpIssuer,
                TextInputLayout otpLabel, TextInputLayout otpPeriod, TextInputLayout otpSecret,
                RadioButton radioHotp, TextView showAdvanced) {
        this.rootView = rootView;
        this.acceptButton = acceptButton;
        this.advancedSettings = advancedSettings;
        this.otpCounter = otpCounter;
        this.otpDigits = otpDigits;
        this.otpIssuer = otpIssuer;
        this.otpLabel = otpLabel;
        this.otpPeriod = otpPeriod;
        this.otpSecret = otpSecret;
        this.radioHotp = radioHotp;
        this.showAdvanced = showAdvanced;
    }
}
