/*
 * Passes the application and the token serial to DraftsViewModel, which has no no-argument
 * constructor, when a ViewModelProvider asks for a model.
 */
package app.securemessage.drafts;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class DraftsViewModelFactory implements ViewModelProvider.Factory {

    public final Application application;

    public final String tokenSerial;

    public DraftsViewModelFactory(Application application, String tokenSerial) {
        this.application = application;
        this.tokenSerial = tokenSerial;
    }

    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        // The requested class is not consulted; every call builds a new DraftsViewModel from the
        // stored application and serial.
        return (T) new DraftsViewModel(this.application, this.tokenSerial);
    }
}
