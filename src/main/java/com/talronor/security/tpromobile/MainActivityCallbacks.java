/*
 * Holds two callbacks tied to one MainActivity. accept compares a received Date with the device
 * clock and shows a warning dialog, which it stores in the activity's alertDialog field. onSuccess
 * starts an update flow through the activity's updateManager when the update result reports one.
 */
package com.talronor.security.tpromobile;

import android.content.IntentSender;

import androidx.appcompat.app.AlertDialog;

import app.auth2.AppUpdateInfo;
import app.auth2.AppUpdateOptions;
import io.reactivex.rxjava3.functions.Consumer;
import app.tasks2.SuccessListener;

import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.Date;

public final class MainActivityCallbacks implements SuccessListener, Consumer {
    public final MainActivity activity;

    public MainActivityCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    /** Warns when the device clock differs from the given date by more than 45 seconds. */
    @Override
    public final void accept(Object o) {
        Date date = (Date) o;
        // The absolute gap in milliseconds is cut down to whole seconds: a 46,900 ms gap gives 46,
        // which is over 45 and warns, while 45,999 ms gives 45 and shows nothing.
        long seconds = Math.abs(new Date().getTime() - date.getTime()) / 1000L;
        if (seconds > 45L) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The number of seconds fills the format argument of the message string resource.
                String message = activity.getResources().getString(R.string.clock_unsynced_alert_message, Long.valueOf(seconds));
                builder.setMessage(message);
                builder.setTitle(R.string.clock_unsynced_alert_title);
                builder.setPositiveButton(R.string.action_ok, null);
                (activity.alertDialog = builder.create()).show();
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /** Starts the update flow when an update is available and allowed for update type 0. */
    @Override
    public final void onSuccess(Object o) {
        AppUpdateInfo updateInfo = (AppUpdateInfo) o;
        // Availability alone is not enough: resolveIntent must also return non-null for options
        // built with type 0, the same type passed to startUpdateFlow.
        if (updateInfo.getUpdateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && updateInfo.resolveIntent(AppUpdateOptions.create(0)) != null) {
            try {
                activity.updateManager.startUpdateFlow(updateInfo, 0, activity);
            } catch (IntentSender.SendIntentException e) {
            }
        }
    }
}
