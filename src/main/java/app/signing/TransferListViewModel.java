/*
 * Holds the state for the transfer list step: the incoming sign request, message text derived from
 * it, PIN text, the transfer groups and the locale captured at creation. The constructor links
 * signRequest to messageText through an ObserverDispatcher. It also attaches a LiveDataObserver to
 * signRequest that stays attached for the view model's life.
 */
package app.signing;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.transfer.model.TransferGroup;

import com.talronor.security.tpromobile.LiveDataObserver;
import com.talronor.security.tpromobile.ObserverDispatcher;
import com.talronor.security.tpromobile.model.SignRequest;

import java.util.List;
import java.util.Locale;

public final class TransferListViewModel extends AndroidViewModel {

    public final MediatorLiveData<CharSequence> messageText = new MediatorLiveData<>();

    public final MediatorLiveData<String> pinText = new MediatorLiveData<>();

    public final MutableLiveData<List<TransferGroup>> transfers = new MutableLiveData<>();

    public final MutableLiveData<SignRequest> signRequest = new MutableLiveData<>();

    public Locale locale = Locale.getDefault();

    public TransferListViewModel(Application application){
        super(application);
        // messageText pulls from signRequest only while messageText has an active observer.
        this.messageText.addSource(signRequest, new ObserverDispatcher(5, this));
        // observeForever makes this observer run on every change, regardless of any lifecycle.
        this.signRequest.observeForever(new LiveDataObserver(7, this));
    }

}
