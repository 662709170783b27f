package app.securemessage;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Creates a SecureMessageViewModel from the stored application and intent whatever class is
 * requested. The unchecked cast to T fails at the caller if another class was asked for.
 */
public final class SecureMessageViewModelFactory implements ViewModelProvider.Factory {
    public final Application application;
    public final Intent intent;

    public SecureMessageViewModelFactory(Application application, Intent intent) {
        this.application = application;
        this.intent = intent;
    }

    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new SecureMessageViewModel(this.application, this.intent);
    }
}
