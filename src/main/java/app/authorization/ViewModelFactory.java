/*
 * Creates the three view models whose constructors take the application and one string, and passes
 * the same string to each. Any other class falls back to NewInstanceFactory.
 */
package app.authorization;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.talronor.security.tpromobile.main_fragments.tokeninfo.TokenInfoViewModel;

/**
 * Factory for the view models that take the application and a string argument
 */
public final class ViewModelFactory implements ViewModelProvider.Factory {

    public final Application application;
    public final String argument;

    public ViewModelFactory(Application mApplication, String mArgument) {
        this.application = mApplication;
        this.argument = mArgument;
    }

    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        // Classes are compared exactly, so a subclass of one of these types goes to the fallback.
        if (modelClass == AuthenticationsViewModel.class) {
            // The unchecked cast holds because this branch matched modelClass exactly.
            return (T) new AuthenticationsViewModel(application, argument);
        } else if (modelClass == SignRequestViewModel.class) {
            return (T) new SignRequestViewModel(application, argument);
        } else if (modelClass == TokenInfoViewModel.class) {
            return (T) new TokenInfoViewModel(application, argument);
        }
        // NewInstanceFactory calls a no-argument constructor, so a class that needs constructor
        // arguments cannot be created here.
        return new ViewModelProvider.NewInstanceFactory().create(modelClass);
    }
}
