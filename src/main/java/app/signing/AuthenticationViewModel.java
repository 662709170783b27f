/*
 * Holds the fields of one authentication request as LiveData for the sign-in screen. populate sets
 * the text fields at once and queues avatar downloads as BackgroundTask jobs, which post the
 * images back from a worker thread. The constructor attaches stateObserver forever to state, which
 * is derived from signRequestLiveData, and onCleared removes it and disposes disposables.
 */
package app.signing;

import android.app.Application;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.auth2.AuthUtils;
import app.database.TaskCallback;
import app.signing.BackgroundTask;
import app.fingerprint.CircleImageLoader;

import com.talronor.security.tpromobile.ActionObserver;
import com.talronor.security.tpromobile.LiveDataObserver;
import com.talronor.security.tpromobile.data.AuthenticationRequestData;
import com.talronor.security.tpromobile.model.SignRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * View model holding the data of an authentication request
 */
public final class AuthenticationViewModel extends AndroidViewModel {


    public final MutableLiveData<SignRequest> signRequestLiveData = new MutableLiveData<>();
    public final MutableLiveData<CharSequence> usernameLiveData = new MutableLiveData<>();
    public final MutableLiveData<CharSequence> requesterIpLiveData = new MutableLiveData<>();
    public final MutableLiveData<Drawable> applicationAvatarLiveData = new MutableLiveData<>();
    public final MutableLiveData<CharSequence> applicationNameLiveData = new MutableLiveData<>();
    public final MutableLiveData<Drawable> avatarLiveData = new MutableLiveData<>();
    public final MutableLiveData<CharSequence> codeLiveData = new MutableLiveData<>();
    public final io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    public final MediatorLiveData state = AuthUtils.transformLiveData(signRequestLiveData, new TaskCallback(6));

    private final LiveDataObserver stateObserver;

    public AuthenticationViewModel(Application application) {
        super(application);

        // observeForever has no lifecycle owner, so this observer stays attached until onCleared
        // removes it.
        stateObserver = new LiveDataObserver(4, this);
        state.observeForever(stateObserver);
    }

    /**
     * Uses setValue, so it must be called on the main thread; a null data leaves every field
     * unchanged.
     */
    public static void populate(AuthenticationViewModel model, AuthenticationRequestData data) {
        if (data != null) {
            model.usernameLiveData.setValue(data.getUsername());
            model.requesterIpLiveData.setValue(data.getRequesterIp());
            model.applicationNameLiveData.setValue(data.getApplicationName());
            model.codeLiveData.setValue(data.getCode());

            CircleImageLoader circleImageLoader = new CircleImageLoader();
            // One executor per call runs the downloads one after the other: kind 2 for the
            // requester avatar and kind 0 for the application avatar, each skipped when its URL is
            // null.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            if (data.getRequesterAvatarUrl() != null) {
                executor.execute(new BackgroundTask(model, circleImageLoader, data, 2));
            }
            if (data.getApplicationAvatarUrl() != null) {
                executor.execute(new BackgroundTask(model, circleImageLoader, data, 0));

            }
            // shutdown still runs the queued tasks but refuses new ones, so the worker thread ends
            // after the last download.
            executor.shutdown();
        }
    }

    @Override
    public final void onCleared() {
        state.removeObserver(stateObserver);
        disposables.dispose();
    }

}
