/*
 * Dialog button listener whose action depends on kind; target and payload are cast to the types
 * the chosen branch expects, and a mismatch throws ClassCastException.
 */
package app.fingerprint;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.talronor.security.tpromobile.db.AppData;
import com.talronor.security.tpromobile.db.AppDataOTP;
import com.talronor.security.tpromobile.result_contracts.RequestPinParams;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;

import io.reactivex.rxjava3.core.SingleEmitter;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 selects the don't-show-again action for fingerprint activation; any other value takes the
     * default branch.
     */
    public final int kind;
    public final Object payload;
    public final Object target;

    public DialogClickListener(int kind, Object target, Object obj) {
        this.kind = kind;
        this.target = target;
        this.payload = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            // Stores true under the token's serial in the view model's preferences, then emits
            // FALSE; apply saves asynchronously, so the emission does not wait for the write to
            // reach disk.
            case 0: {
                FingerprintActivator activator = (FingerprintActivator) target;
                SingleEmitter callback = (SingleEmitter) payload;
                FingerprintViewModel viewModel = activator.viewModel;
                SharedPreferences preferences = viewModel.preferences;
                String serial = viewModel.token.getSerial();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(serial, true).apply();
                callback.onSuccess(Boolean.FALSE);
                break;
            }
            // Launches a PIN request in MIGRATE_TOKEN mode for a legacy token; target must be a
            // U2FAppActivity and payload an AppDataOTP or null, and a null payload sends a null
            // serial.
            default: {
                U2FAppActivity appActivity = (U2FAppActivity) target;
                AppData appData = (AppDataOTP) payload;
                RequestPinParams.TokenType tokenType = RequestPinParams.TokenType.LEGACY_TOKEN;
                String serial = null;
                if (appData != null) {
                    appActivity.getClass();
                    serial = appData.getSerial();
                }
                RequestPinParams.PinMode pinMode = RequestPinParams.PinMode.MIGRATE_TOKEN;
                appActivity.requestPinLauncher.launch(new RequestPinParams(tokenType, serial, pinMode), appActivity.getLaunchOptions());
                break;
            }
        }
    }
}
