/*
 * Holds the state of a signing input step: a sign request, a message text derived from it, a
 * draft-state value and the locale captured at creation.
 */
package app.signing;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.talronor.security.tpromobile.LiveDataObserver;
import com.talronor.security.tpromobile.ObserverDispatcher;
import com.talronor.security.tpromobile.model.SignRequest;

import java.util.Locale;

public final class SignInputViewModel extends AndroidViewModel {

    public Locale locale = Locale.getDefault();

    public final MediatorLiveData<CharSequence> message = new MediatorLiveData<>();

    public final MutableLiveData<TransferItemFactory> draftState = new MutableLiveData<>();

    public final MutableLiveData<SignRequest> signRequest = new MutableLiveData<>();

    public SignInputViewModel(Application application){
        super(application);
        // MediatorLiveData runs the dispatcher on signRequest changes only while message itself
        // has an active observer.
        this.message.addSource(signRequest, new ObserverDispatcher(4, this));
        // observeForever keeps this observer attached for the life of the view model, regardless
        // of any lifecycle.
        this.signRequest.observeForever(new LiveDataObserver(6, this));
    }
}
