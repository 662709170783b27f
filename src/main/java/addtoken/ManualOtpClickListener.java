/*
 * Click handler shared by several controls of the manual OTP form, with mode choosing the action.
 * Mode 0 switches the form to counter-based HOTP and mode 1 selects SHA-256. Any other value
 * validates the form and returns it. On submit it reads the fields from the fragment and assembles
 * token metadata and key parameters. It then serializes them to JSON inside a QR-code data object
 * and hands that to the calling activity as its result.
 */
package addtoken;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.talronor.security.tpromobile.converter.gson.GsonFactory;
import com.talronor.security.tpromobile.db.AppData;
import com.talronor.security.tpromobile.model.enums.TokenStatus;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyParameters;
import com.talronor.security.tpromobile.token.DeviceInfoData;
import com.talronor.security.tpromobile.token.TokenDataImpl;
import com.talronor.security.tpromobile.tools.ParsedOtpAuth;
import com.talronor.security.tpromobilesdk.qr_code_scanner.QRCodeDataTPro;

import java.text.ParseException;
import java.util.UUID;

import app.pairing.DeviceInfoProvider;

public final class ManualOtpClickListener implements View.OnClickListener {

    public final int mode;
    public final ManualOtpFragment fragment;
    public ManualOtpClickListener(ManualOtpFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view){
        switch (mode) {
            case 0:
                // HOTP uses a counter instead of a period, so the counter field is shown and the
                // period field hidden.
                fragment.binding.otpCounter.setVisibility(View.VISIBLE);
                fragment.binding.otpPeriod.setVisibility(View.GONE);
                fragment.type = AppData.Type.HOTP;
                break;
            case 1:
                fragment.algorithm = AppData.Algorithm.SHA256;
                break;
            default:
                // ParseException from the read methods is swallowed below; where a read rejects a
                // field, it has already set the error shown on that field.
                try {
                    // Issuer is read first, then label, and the secret only later. The first read
                    // that throws ends the click, so fields after it are not checked on that pass.
                    String issuer = fragment.readIssuer();
                    // The account is the label's text before the first @, e.g. "user@host" gives
                    // "user". A label without @ is used whole, and one starting with @ gives an
                    // empty account.
                    String name = fragment.readLabel().split("@")[0];
                    String label = fragment.readLabel();
                    TokenStatus status = TokenStatus.CREATED;
                    String type = fragment.type.name();
                    DeviceInfoData deviceInfoData = new DeviceInfoProvider(fragment.requireContext()).buildDeviceInfo();

                    TokenDataImpl tokenData = new TokenDataImpl();
                    // Each manual entry gets a fresh random serial, the UUID's text in upper case.
                    tokenData.setSerial(UUID.randomUUID().toString().toUpperCase());
                    tokenData.setAccount(name);
                    tokenData.setIssuer(issuer);
                    tokenData.setLabel(label);
                    tokenData.setType(type);
                    tokenData.setDeviceInfo(deviceInfoData);
                    tokenData.setStatus(status);

                    OtpKeyParameters otpKeyParameters = new OtpKeyParameters();
                    // Under the PIN, as a scanned otpauth code's key (QrScanResultHandler).
                    otpKeyParameters.setAuthMethod(new com.talronor.security.tpromobile.operations.authenticate.data.PasswordAuthMethod());
                    EditText counterText = fragment.binding.otpCounter.getEditText();
                    // Blank or absent counter text gives 0; otherwise the trimmed text goes
                    // through Integer.parseInt.
                    otpKeyParameters.setCounter(counterText != null && !counterText.getText().toString().trim().isEmpty()
                            ? Integer.parseInt(counterText.getText().toString().trim()) : 0);

                    // Falls back to HmacSHA1 when no algorithm matches the selected one
                    OtpKeyParameters.Algorithm otpAlgorithm = OtpKeyParameters.Algorithm.HmacSHA1;
                    // Scans the enum values in declaration order and keeps the first whose hash
                    // name equals the fragment's algorithm name, ignoring case.
                    for (OtpKeyParameters.Algorithm value : OtpKeyParameters.Algorithm.values()) {
                        if (value.getHashName().equalsIgnoreCase(fragment.algorithm.name())) {
                            otpAlgorithm = value;
                            break;
                        }
                    }
                    otpKeyParameters.setDigest(otpAlgorithm);

                    EditText digitsText = fragment.binding.otpDigits.getEditText();
                    // The same blank-or-absent rule applies here, with defaults of 6 digits and a
                    // period of 30.
                    otpKeyParameters.setDigits(digitsText != null && !digitsText.getText().toString().trim().isEmpty()
                            ? Integer.parseInt(digitsText.getText().toString().trim()) : 6);
                    EditText periodText = fragment.binding.otpPeriod.getEditText();
                    otpKeyParameters.setPeriod(periodText != null && !periodText.getText().toString().trim().isEmpty()
                            ? Integer.parseInt(periodText.getText().toString().trim()) : 30);
                    // The Base32-decoded secret becomes the key seed through SecureData.copyOf.
                    otpKeyParameters.setSeed(SecureData.copyOf(fragment.readSecret()));

                    ParsedOtpAuth parsedOtpAuth = new ParsedOtpAuth(tokenData, otpKeyParameters);

                    // GsonFactory.create(true) serializes the token metadata and key parameters to
                    // JSON, tagged as OTP data.
                    QRCodeDataTPro qrCodeDataTPro = new QRCodeDataTPro(QRCodeDataTPro.DataType.OTP, GsonFactory.create(true).toJson(parsedOtpAuth));

                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(Intent.EXTRA_RETURN_RESULT, qrCodeDataTPro);
                    // The result is delivered and the activity finished only while the fragment is
                    // attached to an activity.
                    if (fragment.getActivity() != null) {
                        fragment.getActivity().setResult(Activity.RESULT_OK, resultIntent);
                        fragment.getActivity().finish();
                    }

                } catch (ParseException ignored) {
                }
                break;
        }
    }
}
