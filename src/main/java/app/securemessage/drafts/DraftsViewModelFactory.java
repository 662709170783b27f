package app.securemessage.drafts;

import android.app.Application;

import androidx.lifecycle.x;
import androidx.lifecycle.y_2;

/**
 * Ignores the requested class and always builds a new DraftsViewModel for the stored application
 * and token serial.
 */
public final class DraftsViewModelFactory implements y_2.b_2 {

    public final Application application;

    public final String tokenSerial;

    public DraftsViewModelFactory(Application application, String tokenSerial) {
        this.application = application;
        this.tokenSerial = tokenSerial;
    }

    @Override
    public final <T extends x> T a(Class<T> modelClass) {
        return (T) new DraftsViewModel(this.application, this.tokenSerial);
    }
}
