package app.authorization;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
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

import dispatch.SourceObserver;
import disposal.DisposableBag;
import handlers.ErrorHandler;
import mappers.SingleMapper;
import pairs.ValuePair;
import reactive.ResultSource;
import storage.TokenStorage;
import streams.IterableStream;
import streams.ListCollector;
import streams.TransformedStream;
import util.ViewFinder;

/**
 * View model with application data and token counts
 *
 */
public final class DraftsViewModel extends AndroidViewModel {

    /**
     * appDataList merges database entries with tokens read from storage; namesAndCounts holds one
     * (label, count) pair per loaded token.
     */
    public final MediatorLiveData<List<AppData>> appDataList = new MediatorLiveData<>();
    public final MediatorLiveData<List<ValuePair<String, Integer>>> namesAndCounts = new MediatorLiveData<>();

    public final MutableLiveData<List<AppData>> tokens = new MutableLiveData<>();
    public final DisposableBag disposables = new DisposableBag();

    /**
     * We use this method to load data that application needs to work with
     */
    public DraftsViewModel(Application application) {
        super(application);

        TProMobileDatabase db = TProMobileDatabase.instance;
        // Reuses the existing database instance when there is one, otherwise obtains it with the
        // application context.
        MediatorLiveData appDataSource = (db == null ? TProMobileDatabase.getInstance(c) : db).applicationDao().getAll();

        // entries from the database
        appDataList.addSource(appDataSource, new ObserverDispatcher(12, this));

        // tokens read from storage
        appDataList.addSource(tokens, new SourceObserver(1, this, appDataSource));

        // Loading starts only after both sources are registered with the mediator.
        loadTokens();
    }

    public final void loadTokens() {
        TokenStorage reader = new TokenStorage(c);
        Set<String> tokenSerials = reader.getSerials();

        List<AppData> data = new ArrayList<>();
        // A serial whose token is missing or unreadable is skipped; the others are still loaded.
        for (String serial : tokenSerials) {
            try {
                TokenData tokenData = reader.read(serial);
                data.add(new AppDataTokenWrapper(tokenData));
            } catch (ErrorElementNotFoundInStorage | ErrorCannotReadFromStorage e) {
                e.getMessage();
            }
        }
        tokens.postValue(data);

        IterableStream source = new IterableStream<>(data);
        MultiCallback mapper = new MultiCallback(8, this);
        TransformedStream mapped = new TransformedStream<>(source, mapper);

        // map each entry to a single with its label and count
        SingleMapper singleMapper = new SingleMapper(13, this);
        ObservableFlatMapSingle single = new ObservableFlatMapSingle<>(mapped, singleMapper);

        // 16 is the initial capacity hint for the collected list; the check rejects a hint that is
        // not positive.
        io.reactivex.rxjava3.internal.functions.ObjectHelper.verifyPositive(16, "capacityHint");
        // Gathers all (label, count) pairs into one list, emitted once every token has finished;
        // order follows completion, not input order.
        ResultSource obs = new ListCollector<>(single);

        ConsumerSingleObserver<List<ValuePair<String, Integer>>> observer =
                new ConsumerSingleObserver<>(namesAndCounts::k, new ErrorHandler(9));
        obs.subscribe(observer);
        // Held in the bag so the subscription can be disposed together with the view model.
        disposables.add(observer);
    }
}
