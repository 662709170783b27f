package app.ixbetec;

import android.app.Application;

import androidx.lifecycle.n_2;

import com.talronor.security.tpromobile.db.AppDataOTP;

/**
 * Holds the OTP app data set at construction and a message for the screen.
 */
public final class OtpViewModel2 extends androidx.lifecycle.a_2 {
    public final n_2<String> message = new n_2<>();
    public final n_2<AppDataOTP> otpData = new n_2<>();

    public OtpViewModel2(Application application, AppDataOTP otp) {
        super(application);
        this.otpData.i(otp);
    }
}
