/*
 * Supplies a TokenViewModel built with the application and user name, and falls back to the
 * standard AndroidViewModelFactory for other classes.
 */
package app.tokens;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.viewmodel.TokenViewModel;

/**
 * factory to pass params to view-model
 */
public final class TokenViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {

    public final Application application;
    public final String userName;

    public TokenViewModelFactory(Application application, String userName) {
        super(application);
        this.application = application;
        this.userName = userName;
    }

    @Override public final <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom also matches supertypes, so a request for ViewModel itself gets a
        // TokenViewModel too.
        if (modelClass.isAssignableFrom(TokenViewModel.class)) {
            //noinspection unchecked
            return modelClass.cast(new TokenViewModel(application, userName));
        }

        return super.create(modelClass);
    }
}
