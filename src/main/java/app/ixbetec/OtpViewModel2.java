/*
 * Holds an OTP record and a message string as LiveData for OtpRemoveFragment to observe. The
 * record is posted in the constructor, so observers receive it only after the main thread runs the
 * post.
 */
package app.ixbetec;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.talronor.security.tpromobile.db.AppDataOTP;

public final class OtpViewModel2 extends androidx.lifecycle.AndroidViewModel {
    public final MutableLiveData<String> message = new MutableLiveData<>();
    public final MutableLiveData<AppDataOTP> otpData = new MutableLiveData<>();

    public OtpViewModel2(Application application, AppDataOTP otp) {
        super(application);
        this.otpData.postValue(otp);
    }
}
