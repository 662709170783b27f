/*
 * Collects application entries from the database and tokens read from TokenStorage into
 * appDataList. It also computes a label and a count for each entry into namesAndCounts. The
 * constructor registers both sources on the mediator and then calls loadTokens. loadTokens posts
 * the token list and runs an RxJava chain: it filters the entries, maps each one to a single
 * yielding a label and a count, and collects the pairs into one list. Each subscription is kept in
 * disposables, which onCleared disposes.
 */
package app.authorization;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.talronor.security.tpromobile.ObserverDispatcher;
import com.talronor.security.tpromobile.base.MultiCallback;
import com.talronor.security.tpromobile.db.AppData;
import com.talronor.security.tpromobile.db.AppDataTokenWrapper;
import com.talronor.security.tpromobile.db.TProMobileDatabase;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobilesdk.base.ErrorCannotReadFromStorage;
import com.talronor.security.tpromobilesdk.base.ErrorElementNotFoundInStorage;

import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFlatMapSingle;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.signing.AuthTransferObserver;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import app.database.AppCallbacks;
import app.database.CallbackHandler;
import androidx.core.util.Pair;
import io.reactivex.rxjava3.core.SingleSource;
import storage.TokenStorage;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFromIterable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableToListSingle;
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap;
import util.ViewFinder;

/**
 * View model with application data and token counts
 *
 */
public final class DraftsViewModel extends AndroidViewModel {

    /**
     * Merged by the observers registered in the constructor. As with any MediatorLiveData, its
     * sources are only observed while it has an active observer.
     */
    public final MediatorLiveData<List<AppData>> appDataList = new MediatorLiveData<>();
    /**
     * Set once per loadTokens run with the collected pairs. The pairs come in the order the
     * singles finish, which may differ from the order of the entries.
     */
    public final MediatorLiveData<List<Pair<String, Integer>>> namesAndCounts = new MediatorLiveData<>();

    /**
     * Posted by loadTokens and fed into appDataList as its second source.
     */
    public final MutableLiveData<List<AppData>> tokens = new MutableLiveData<>();
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * We use this method to load data that application needs to work with
     */
    public DraftsViewModel(Application application) {
        super(application);

        // Uses the existing database instance when one is set; otherwise getInstance creates it
        // with the application.
        TProMobileDatabase db = TProMobileDatabase.instance;
        LiveData appDataSource = (db == null ? TProMobileDatabase.getInstance(getApplication()) : db).applicationDao().getAll();

        // entries from the database
        appDataList.addSource(appDataSource, new ObserverDispatcher(12, this));

        // tokens read from storage
        appDataList.addSource(tokens, new AuthTransferObserver(1, this, appDataSource));

        loadTokens();
    }

    public final void loadTokens() {
        TokenStorage reader = new TokenStorage(getApplication());
        Set<String> tokenSerials = reader.getSerials();

        List<AppData> data = new ArrayList<>();
        for (String serial : tokenSerials) {
            try {
                TokenData tokenData = reader.read(serial);
                data.add(new AppDataTokenWrapper(tokenData));
            } catch (ErrorElementNotFoundInStorage | ErrorCannotReadFromStorage e) {
                // A token that cannot be read is skipped, so data can hold fewer entries than
                // tokenSerials.
                e.getMessage();
            }
        }
        // postValue delivers the list to observers on a later main-thread pass, after this method
        // has returned.
        tokens.postValue(data);

        ObservableFromIterable source = new ObservableFromIterable<>(data);
        MultiCallback mapper = new MultiCallback(8, this);
        io.reactivex.rxjava3.core.Observable mapped = new io.reactivex.rxjava3.internal.operators.observable.ObservableFilter<>(source, mapper);

        // map each entry to a single with its label and count
        CallbackHandler singleMapper = new CallbackHandler(13, this);
        // delayErrors is false, so the first failing single ends the chain and the error consumer
        // runs instead of setValue.
        ObservableFlatMapSingle single = new ObservableFlatMapSingle<>(mapped, singleMapper, false);

        // 16 is only a starting capacity for the collecting list; more entries still fit.
        // verifyPositive throws for a value of zero or less.
        io.reactivex.rxjava3.internal.functions.ObjectHelper.verifyPositive(16, "capacityHint");
        SingleSource obs = new ObservableToListSingle<>(single, 16);

        // On success the whole list replaces namesAndCounts; errors go to AppCallbacks instead.
        ConsumerSingleObserver<List<Pair<String, Integer>>> observer =
                new ConsumerSingleObserver<>(namesAndCounts::setValue, new AppCallbacks(9));
        obs.subscribe(observer);
        // Added so onCleared can dispose a chain that is still running. Each loadTokens call adds
        // another subscription.
        disposables.add(observer);
    }

    @Override
    protected void onCleared() {
        disposables.dispose();
        super.onCleared();
    }
}
