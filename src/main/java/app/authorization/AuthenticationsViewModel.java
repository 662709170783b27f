/*
 * Holds the fixed list of authentication options, TOTP first and OCRA second, and the token name
 * that the fragment passes to the screen it launches. Both are set as LiveData when the view model
 * is constructed.
 */
package app.authorization;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

/**
 * View model with authentications data
 *
 */
public final class AuthenticationsViewModel extends AndroidViewModel {

    public final MutableLiveData<List<AuthenticationAdapter.AuthenticationItem>> items = new MutableLiveData<>();
    public final MutableLiveData<String> tokenName = new MutableLiveData<>();

    /**
     * setValue must run on the main thread, so this constructor must run there too.
     */
    public AuthenticationsViewModel(Application application, String tokenLabel) {
        super(application);
        List<AuthenticationAdapter.AuthenticationItem> items = new ArrayList<>();
        items.add(new TotpItem(this));
        items.add(new OcraItem(this));
        this.items.setValue(items);
        this.tokenName.setValue(tokenLabel);
    }

    @Override
    public final void onCleared() {
        // After clearing, a tap in ItemClickListener finds a null list and does nothing.
        items.setValue(null);
    }
}
