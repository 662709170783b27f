/*
 * Holds the token being activated and a private preferences file of don't-show-again flags keyed
 * by token serial.
 */
package app.fingerprint;

import android.app.Application;
import android.content.SharedPreferences;

import com.talronor.security.tpromobile.token.TokenData;

public final class FingerprintViewModel extends androidx.lifecycle.AndroidViewModel {
    /**
     * Field initializers run after super(application), so getApplication already returns the
     * application here.
     */
    public final SharedPreferences preferences = getApplication().getApplicationContext()
            .getSharedPreferences("DONT_SHOW_AGAIN_BIO_ACTIVATOR", 0);
    public TokenData token;

    public FingerprintViewModel(Application application) {
        super(application);
    }
}
