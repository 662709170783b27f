/*
 * Manual entry form for an OTP token. onCreateView inflates the layout and checks every expected
 * child view. It stores the views used later in a ManualOtpBinding and wires the radio buttons,
 * the advanced-settings toggle and the accept button to listener objects. Those listeners write
 * the chosen OTP type and hash algorithm into this fragment's public fields. They read the inputs
 * through readIssuer, readLabel and readSecret, which mark a bad field and throw ParseException.
 * binding stays null until onCreateView has completed, and the listeners and readers depend on it.
 */
package addtoken;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.base.BaseActivity;
import com.talronor.security.tpromobile.base.BaseFragment;
import com.talronor.security.tpromobile.db.AppData;
import com.google.android.material.textfield.TextInputLayout;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;

import org.apache.commons.codec.binary.Base32;
import databinding.ManualOtpBinding;
import util.ViewFinder;

public class ManualOtpFragment extends BaseFragment implements BaseActivity.TextProvider {

    public static final int REQUEST_CODE = 0;

    /**
     * Assigned only after every view has been found; each listener and read method dereferences
     * it.
     */
    public ManualOtpBinding binding;
    /**
     * Type and algorithm default to TOTP and SHA1 until a radio button is clicked; the accept
     * handler reads both when building the token.
     */
    public AppData.Type type = AppData.Type.TOTP;
    public AppData.Algorithm algorithm = AppData.Algorithm.SHA1;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_otp_manually, container, false);
        // Holds the ID being checked, so the error after the block can name the missing view.
        int id;
        // Every view of the layout must be present, otherwise the missing one is reported
        missingId:
        {
            id = R.id.accept_button;
            Button acceptButton = (Button) ViewFinder.findChildViewById(view, R.id.accept_button);
            if (acceptButton == null) {
                break missingId;
            }
            id = R.id.advanced_settings;
            LinearLayout advancedSettings = (LinearLayout) ViewFinder.findChildViewById(view, R.id.advanced_settings);
            if (advancedSettings == null) {
                break missingId;
            }
            id = R.id.otp_counter;
            TextInputLayout otpCounter = (TextInputLayout) ViewFinder.findChildViewById(view, R.id.otp_counter);
            if (otpCounter == null) {
                break missingId;
            }
            id = R.id.otp_digits;
            TextInputLayout otpDigits = (TextInputLayout) ViewFinder.findChildViewById(view, R.id.otp_digits);
            if (otpDigits == null) {
                break missingId;
            }
            id = R.id.otp_issuer;
            TextInputLayout otpIssuer = (TextInputLayout) ViewFinder.findChildViewById(view, R.id.otp_issuer);
            if (otpIssuer == null) {
                break missingId;
            }
            id = R.id.otp_label;
            TextInputLayout otpLabel = (TextInputLayout) ViewFinder.findChildViewById(view, R.id.otp_label);
            if (otpLabel == null) {
                break missingId;
            }
            id = R.id.otp_period;
            TextInputLayout otpPeriod = (TextInputLayout) ViewFinder.findChildViewById(view, R.id.otp_period);
            if (otpPeriod == null) {
                break missingId;
            }
            id = R.id.otp_secret;
            TextInputLayout otpSecret = (TextInputLayout) ViewFinder.findChildViewById(view, R.id.otp_secret);
            if (otpSecret == null) {
                break missingId;
            }
            id = R.id.radio_hotp;
            RadioButton radioHotp = (RadioButton) ViewFinder.findChildViewById(view, R.id.radio_hotp);
            if (radioHotp == null) {
                break missingId;
            }
            // The radio groups and textView4 are verified but not stored in the binding.
            id = R.id.radio_otp_type_group;
            if ((RadioGroup) ViewFinder.findChildViewById(view, R.id.radio_otp_type_group) == null) {
                break missingId;
            }
            id = R.id.radio_sha1;
            RadioButton radioSha1 = (RadioButton) ViewFinder.findChildViewById(view, R.id.radio_sha1);
            if (radioSha1 == null) {
                break missingId;
            }
            id = R.id.radio_sha256;
            RadioButton radioSha256 = (RadioButton) ViewFinder.findChildViewById(view, R.id.radio_sha256);
            if (radioSha256 == null) {
                break missingId;
            }
            id = R.id.radio_sha512;
            RadioButton radioSha512 = (RadioButton) ViewFinder.findChildViewById(view, R.id.radio_sha512);
            if (radioSha512 == null) {
                break missingId;
            }
            id = R.id.radio_sha_group;
            if ((RadioGroup) ViewFinder.findChildViewById(view, R.id.radio_sha_group) == null) {
                break missingId;
            }
            id = R.id.radio_totp;
            RadioButton radioTotp = (RadioButton) ViewFinder.findChildViewById(view, R.id.radio_totp);
            if (radioTotp == null) {
                break missingId;
            }
            id = R.id.show_advanced;
            TextView showAdvanced = (TextView) ViewFinder.findChildViewById(view, R.id.show_advanced);
            if (showAdvanced == null) {
                break missingId;
            }
            id = R.id.textView4;
            if ((TextView) ViewFinder.findChildViewById(view, R.id.textView4) == null) {
                break missingId;
            }
            // The root view must be a ScrollView for this cast; the binding keeps only views that
            // listeners or readers touch.
            this.binding = new ManualOtpBinding((ScrollView) view, acceptButton, advancedSettings, otpCounter,
                    otpDigits, otpIssuer, otpLabel, otpPeriod, otpSecret, radioHotp, showAdvanced);
            // Listener classes are shared by mode. radioHotp, radioSha256 and the accept button
            // use ManualOtpClickListener modes 0, 1 and 2. radioTotp and radioSha512 use
            // OtpTypeClickListener modes 0 and 1. radioSha1 and the advanced toggle use
            // SettingsClickListener modes 0 and 1.
            radioHotp.setOnClickListener(new ManualOtpClickListener(this, 0));
            radioTotp.setOnClickListener(new OtpTypeClickListener(this, 0));
            radioSha1.setOnClickListener(new SettingsClickListener(this, 0));
            radioSha256.setOnClickListener(new ManualOtpClickListener(this, 1));
            radioSha512.setOnClickListener(new OtpTypeClickListener(this, 1));
            this.binding.showAdvanced.setOnClickListener(new SettingsClickListener(this, 1));
            this.binding.acceptButton.setOnClickListener(new ManualOtpClickListener(this, 2));
            return this.binding.rootView;
        }
        // The ID recorded before the break is turned into its full resource name for the exception
        // message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final String getVoiceMessage() {
        return getResources().getString(R.string.message_voice_fragment_add_otp_manually);
    }

    /**
     * Returns the trimmed issuer, or null when the field has no EditText. A blank issuer sets an
     * error on the field and throws ParseException with error offset -1.
     */
    public final String readIssuer() throws ParseException {
        String issuer = null;
        EditText editText = binding.otpIssuer.getEditText();
        if (editText != null) {
            issuer = editText.getText().toString().trim();
            if (issuer.isEmpty()) {
                binding.otpIssuer.setError(getString(R.string.error_field_empty));
                throw new ParseException("Empty issuer", -1);
            }
        }

        return issuer;
    }

    /**
     * Returns the trimmed label. A blank label sets a field error and throws. A missing EditText
     * also throws, unlike in readIssuer, but without marking the field.
     */
    public final String readLabel() throws ParseException {
        EditText editText = binding.otpLabel.getEditText();
        if (editText != null) {
            String label = editText.getText().toString().trim();
            if (!label.isEmpty()) {
                return label;
            }
            else {
                binding.otpLabel.setError(getString(R.string.error_field_empty));
                throw new ParseException("Empty label", -1);
            }
        }
        else {
            throw new ParseException("Empty label", -1);
        }
    }

    /**
     * Returns the Base32-decoded bytes of the trimmed secret, or an empty array when the field has
     * no EditText. A blank secret throws with offset -1. A decoding failure or empty result marks
     * the field invalid and throws with offset -2.
     */
    public final byte[] readSecret() throws ParseException {
        byte[] result = new byte[] { };
        EditText editText = binding.otpSecret.getEditText();
        if (editText != null) {
            String secret = editText.getText().toString().trim();
            if (!secret.isEmpty()) {
                try {
                    // The text is encoded as UTF-8 before decoding; an IllegalArgumentException
                    // from the codec is handled by the catch below.
                    result = new Base32().decode(secret.getBytes(StandardCharsets.UTF_8));
                    if (result == null || result.length == 0) {
                        // Throwing here sends a null or empty decode result through the same
                        // invalid-secret handling as a codec failure.
                        throw new IllegalArgumentException();
                    }
                } catch (IllegalArgumentException e) {
                    binding.otpSecret.setError(getString(R.string.error_invalid_data));
                    throw new ParseException("Invalid secret", -2);
                }
            } else {
                binding.otpSecret.setError(getString(R.string.error_field_empty));
                throw new ParseException("Empty secret", -1);
            }
        }

        return result;
    }
}
