/*
 * Serves MainActivity as three callbacks in one object: a success listener for app update info, an
 * activity result callback for the QR scanner, and an RxJava consumer. The update path calls
 * onUpdateDownloaded once a download has finished. The result path turns the scanned QR payload
 * into an Intent for the matching screen and launches it through registrationLauncher. The
 * consumer builds an alert from the device_rooted_alert strings, keeps it in rootedDialog and
 * shows it unless the activity is finishing.
 */
package com.talronor.security.tpromobile;

import android.content.Intent;

import app.auth2.AppUpdateInfo;
import app.tasks2.SuccessListener;

import com.google.android.play.core.install.model.InstallStatus;

import com.talronor.security.tpromobile.base.RegistrationTProActivity;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;
import com.talronor.security.tpromobile.u2fotp.OtpActivity;

import com.talronor.security.tpromobilesdk.qr_code_scanner.QRCodeDataTPro;

public final class MainActivityCallback implements androidx.activity.result.ActivityResultCallback, SuccessListener, io.reactivex.rxjava3.functions.Consumer {

    public final MainActivity activity;

    public MainActivityCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object value) {
        final AppUpdateInfo info = (AppUpdateInfo) value;
        // Only DOWNLOADED calls onUpdateDownloaded, the same status InstallStateListener checks.
        if (info.getInstallStatus() == InstallStatus.DOWNLOADED)
            activity.onUpdateDownloaded();
    }

    @Override
    public final void onActivityResult(Object value) {
        final androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) value;
        // -1 is Activity.RESULT_OK. A cancelled scan, a null scanRequest or a result without data
        // launches nothing.
        if (result.getResultCode() == -1 && activity.scanRequest != null && result.getData() != null) {
            // The result Intent must carry a QRCodeDataTPro under EXTRA_RETURN_RESULT, because the
            // switch reads its data type directly.
            final QRCodeDataTPro qrCodeData = (QRCodeDataTPro) result.getData().getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
            Intent intent = null;
            // OTP opens OtpActivity with the ADD action and the payload as EXTRA_APP_DATA.
            // TProMobileSDK_REGISTRATION opens RegistrationTProActivity with the payload as
            // PAIRING_INIT_DATA. Both set MODE to INIT_PIN_MODE. Any other type yields an Intent
            // with no component, which is still passed to registrationLauncher.
            switch (qrCodeData.getDataType()) {
                case OTP:
                    intent = new Intent(activity, OtpActivity.class);
                    intent.putExtra("MODE", "INIT_PIN_MODE");
                    intent.setAction(U2FAppActivity.Action.ADD.name());
                    intent.putExtra("EXTRA_APP_DATA", qrCodeData.getData());
                    break;
                case TProMobileSDK_REGISTRATION:
                    intent = new Intent(activity, RegistrationTProActivity.class);
                    intent.putExtra("MODE", "INIT_PIN_MODE");
                    intent.putExtra("PAIRING_INIT_DATA", qrCodeData.getData());
                    break;
                default:
                    intent = new Intent();
            }
            activity.registrationLauncher.launch(intent, null);
        }
    }

    @Override
    public final void accept(Object value) {
        final Boolean isRooted = (Boolean) value;
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setMessage(R.string.device_rooted_alert_message);
        builder.setTitle(R.string.device_rooted_alert_title);
        builder.setPositiveButton(R.string.action_ok, null);
        // The dialog is stored in rootedDialog before the finishing check, and show is skipped
        // while the activity is finishing.
        activity.rootedDialog = builder.create();
        if (!activity.isFinishing())
            activity.rootedDialog.show();
    }
}
