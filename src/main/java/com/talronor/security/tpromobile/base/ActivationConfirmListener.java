/*
 * Handles the OK button of the skip-registration dialog that RegistrationClickListener shows: it
 * stores ACTIVATED_ON_SERVER as true, sends a local CONFIRMATION_COMPLETE_ACTION broadcast and
 * closes the activity.
 */
package com.talronor.security.tpromobile.base;

import android.content.DialogInterface;
import android.content.Intent;

public final class ActivationConfirmListener implements DialogInterface.OnClickListener {
    public final RegistrationActivity activity;

    public ActivationConfirmListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so receivers of the broadcast below already read the flag as true.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("ACTIVATED_ON_SERVER", true).apply();
        Intent intent = new Intent("CONFIRMATION_COMPLETE_ACTION");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
        this.activity.finish();
    }
}
