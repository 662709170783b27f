/*
 * Observes LiveData for an authorization list fragment in one of two modes. Mode 0 is the setup
 * path. It fetches or creates the SignRequestViewModel, connects its loading, drafts, progress and
 * token LiveData to view observers, subscribes to its response, token and completion streams, and
 * then starts the sign request. Mode 1, which mode 0 registers on the progress LiveData, switches
 * the screen to the download error layout. Every Rx subscription it makes is kept in the
 * fragment's disposables.
 */
package app.authorization;

import com.talronor.security.tpromobile.StringViewModel;
import android.app.Application;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.tasks.CompositeHandler;

import com.talronor.security.tpromobile.ActionObserver;
import com.talronor.security.tpromobile.ObserverDispatcher;
import com.talronor.security.tpromobile.R;

import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableObserveOn;
import io.reactivex.rxjava3.internal.operators.observable.ObservableObserveOn;
import io.reactivex.rxjava3.internal.util.ArrayListSupplier;
import io.reactivex.rxjava3.subjects.CompletableSubject;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class ViewStateObserver implements androidx.lifecycle.Observer {
    /**
     * 0 runs the full setup; any other value shows the error layout.
     */
    public final int mode;
    public final AuthListFragment owner;
    public ViewStateObserver(AuthListFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object object) {

        // Mode 0 ignores the changed value and builds all wiring from the fragment's current
        // state.
        switch(this.mode){
            case 0:
        AuthListFragment fragment = this.owner;
        Application application = fragment.requireActivity().getApplication();

        StringViewModel a = fragment.draftViewModel;
        // The key name is the draft view model's current value and is handed to the factory.
        String keyName = a.liveString.getValue();

        ViewModelFactory factory = new ViewModelFactory(application, keyName);
        androidx.lifecycle.ViewModelStore viewModelStore = fragment.getViewModelStore();
        // The provider uses the fragment's own store, so an existing SignRequestViewModel there is
        // returned as is and the factory's key name is then not used.
        androidx.lifecycle.ViewModelProvider viewModelProvider = new androidx.lifecycle.ViewModelProvider(viewModelStore, factory);

        SignRequestViewModel vm = viewModelProvider.get(SignRequestViewModel.class);
        fragment.viewModel = vm;

        LiveData loading = fragment.viewModel.loading;

        LifecycleOwner lifecycleOwner = fragment.getViewLifecycleOwner();
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) fragment.binding.footerGroup;

        Objects.requireNonNull(swipeRefresh);
        ActionObserver loadingObserver = new ActionObserver(11, swipeRefresh);
        // Observers are bound to the view lifecycle owner, so they stop when the fragment's view
        // is destroyed.
        loading.observe(lifecycleOwner, loadingObserver);

        LifecycleOwner draftsOwner = fragment.getViewLifecycleOwner();

        ObserverDispatcher dispatcherObserver = new ObserverDispatcher(10, fragment);
        fragment.viewModel.drafts.observe(draftsOwner, dispatcherObserver);

        LiveData dataLoadProgress = fragment.viewModel.progress;
        lifecycleOwner = fragment.getViewLifecycleOwner();
        // Progress changes go to a mode 1 instance of this class, which shows the error layout.
        ViewStateObserver dataObserver = new ViewStateObserver(fragment, 1);
        dataLoadProgress.observe(lifecycleOwner, dataObserver);

        LifecycleOwner r = fragment.getViewLifecycleOwner();
        ActionObserver action = new ActionObserver(12, fragment);
        fragment.viewModel.token.observe(r, action);

        io.reactivex.rxjava3.disposables.CompositeDisposable disposables = fragment.disposables;

        io.reactivex.rxjava3.core.Observable dataLoadErrorObservable = fragment.viewModel.responses.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());

        TimeUnit timeUnit = TimeUnit.MILLISECONDS;

        io.reactivex.rxjava3.core.Scheduler scheduler = io.reactivex.rxjava3.schedulers.Schedulers.computation();
        ArrayListSupplier supplier = ArrayListSupplier.INSTANCE;
        Objects.requireNonNull(timeUnit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        Objects.requireNonNull(supplier, "bufferSupplier is null");
        io.reactivex.rxjava3.internal.functions.ObjectHelper.verifyPositive(Integer.MAX_VALUE, "count");

        // Responses are observed on the main thread and then gathered into a list every 1000 ms,
        // with no size limit; the timer emits each list on the computation scheduler. For example,
        // three responses within one window arrive together as one list of three.
        io.reactivex.rxjava3.internal.operators.observable.ObservableBufferTimed buffer = new io.reactivex.rxjava3.internal.operators.observable.ObservableBufferTimed<>(dataLoadErrorObservable, 1000, 1000, timeUnit, scheduler, supplier, Integer.MAX_VALUE, false);

        CompositeHandler res2 = new CompositeHandler(8);

        // Each list must pass the CompositeHandler(8) predicate before it reaches
        // AuthenticationListCallbacks.
        io.reactivex.rxjava3.core.Observable operator = new io.reactivex.rxjava3.internal.operators.observable.ObservableFilter<>(buffer,res2);

        AuthenticationListCallbacks callbacks = new AuthenticationListCallbacks(fragment);
        io.reactivex.rxjava3.functions.Consumer onErrorMissing = io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING;
        io.reactivex.rxjava3.functions.Action emptyAction = io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION;


        // ON_ERROR_MISSING sends any error on this stream to RxJava's global error handler instead
        // of handling it here.
        LambdaObserver observer = new LambdaObserver(callbacks, onErrorMissing, emptyAction, io.reactivex.rxjava3.internal.functions.Functions.emptyConsumer());
        operator.subscribe(observer);
        disposables.add(observer);



        disposables = fragment.disposables;

        io.reactivex.rxjava3.core.Observable start = fragment.viewModel.tokenSubject.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
        FragmentCallback res = new FragmentCallback(fragment,2);
        LambdaObserver tokenObserver = new LambdaObserver(res,onErrorMissing,emptyAction, io.reactivex.rxjava3.internal.functions.Functions.emptyConsumer());
        start.subscribe(tokenObserver);
        disposables.add(tokenObserver);

        disposables = fragment.disposables;

        CompletableSubject completion = fragment.viewModel.completion;
        io.reactivex.rxjava3.core.Scheduler mainThread = io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread();
        CompletableObserveOn completionOnMain = new CompletableObserveOn(completion,mainThread);
        SignFlowHandler signFlowHandler = new SignFlowHandler(fragment);
        // The same SignFlowHandler is the onError callback (red banner, restart) and the
        // onComplete callback (update check, finish).
        CallbackCompletableObserver completionObserver = new CallbackCompletableObserver(signFlowHandler, signFlowHandler);
        completionOnMain.subscribe(completionObserver);
        disposables.add(completionObserver);

        // The sign request starts only after every observer and subscription above is in place.
        fragment.viewModel.startSignRequest();



                break;
            default:
                AuthListFragment fragment1 = this.owner;
                boolean dataLoadError = (Boolean) object;

                ((RecyclerView) fragment1.binding.headerBinding).setVisibility(View.GONE);
                ((RelativeLayout) fragment1.binding.firstView).setVisibility(View.VISIBLE);
                fragment1.binding.titleView.setText(R.string.label_authorizations_download_error);
                fragment1.binding.messageView.setVisibility(View.VISIBLE);
                fragment1.binding.messageView.setText(R.string.label_try_again_later);
        }
    }
}
