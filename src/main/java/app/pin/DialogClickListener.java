/*
 * A dialog button listener whose action depends on type. Type 0 treats token as SharedPreferences
 * and stores PIN_PATTERN_INFO as true. Any other type treats token as a Runnable and runs it.
 */
package app.pin;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.talronor.security.tpromobile.pin.PinActivity;

/**
 * {@link DialogInterface.OnClickListener} implementation that either stores the
 * PIN_PATTERN_INFO flag or runs a given {@link Runnable}.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object token;

    public DialogClickListener(int type, Object token) {
        this.type = type;
        this.token = token;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0:
                // This throws ClassCastException if token is not a SharedPreferences, so the
                // caller must pair type and token consistently.
                SharedPreferences preferences = (SharedPreferences) token;
                int defaultValue = PinActivity.DEFAULT_VALUE;
                preferences.edit().putBoolean("PIN_PATTERN_INFO", true).apply();
                break;
            default:
                ((Runnable) token).run();
                break;
        }
    }
}
