/*
 * Creates TokenViewModel or OtpViewModel2 with the Application and AppData given at construction.
 * Any other class falls back to AndroidViewModelFactory.
 */
package app.ixbetec;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.talronor.security.tpromobile.db.AppData;
import com.talronor.security.tpromobile.db.AppDataOTP;

@SuppressWarnings("unchecked")
public final class ViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
    public Application application;
    public AppData appData;

    public ViewModelFactory(Application application, AppDataOTP appData) {
        super(application);
        this.application = application;
        this.appData = appData;
    }

    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom is true when TokenViewModel can be assigned to modelClass, so a request
        // for a supertype such as ViewModel also gets a TokenViewModel; the order of these checks
        // decides which model wins.
        if (modelClass.isAssignableFrom(TokenViewModel.class)) {
            return (T) modelClass.cast(new TokenViewModel(application, appData));
        }

        if (modelClass.isAssignableFrom(OtpViewModel2.class)) {
            // appData is cast back to AppDataOTP here, while TokenViewModel takes it as plain
            // AppData.
            return (T) modelClass.cast(new OtpViewModel2(application, (AppDataOTP) appData));
        }

        return super.create(modelClass);
    }
}
