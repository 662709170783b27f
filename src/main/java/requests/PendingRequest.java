package requests;

import android.content.Context;
import android.content.Intent;

import com.talronor.security.tpromobile.u2f.AddApplicationActivity;

/**
 * The main screen's add request: opens AddApplicationActivity (scan a QR code or enter an OTP
 * application by hand), whose result is the code read or entered, as MainActivityCallback takes it.
 */
public final class PendingRequest {

    public Intent createLaunchInput(Context context) {
        return new Intent(context, AddApplicationActivity.class);
    }
}
