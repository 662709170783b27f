/*
 * Web-token variant of the removal screen. Both launchers are registered in the constructor, since
 * the Activity Result API requires registration before the fragment is created. The first view
 * creation with an attached activity loads the token, builds a TokenViewModel through
 * ViewModelFactory and observes its LiveData. It subscribes TokenResultListener to tokenSubject on
 * the main thread and, for a WebTokenData, starts a TokenRequest whose result ForwardingConsumer
 * pushes into tokenSubject. Every view creation also sets up the header TextSwitcher.
 */
package app.ixbetec;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.LifecycleOwner;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.contracts.GenerateApiTokensContract;
import app.core.ResultLayoutBinding;
import app.database.CallbackHandler;
import app.tokens.ActionConsumer;
import app.token.TokenRequest;

import com.talronor.security.tpromobile.ActionObserver;
import com.talronor.security.tpromobile.LiveDataObserver;
import com.talronor.security.tpromobile.ObserverDispatcher;
import com.talronor.security.tpromobile.base.SwitcherTextFactory;
import com.talronor.security.tpromobile.db.AppDataTokenWrapper;
import com.talronor.security.tpromobile.result_contracts.RequestPinContract;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobile.token.WebTokenData;

public class U2fRemoveWebFragment extends U2fRemoveBaseFragment {
    /** Read by a dispatcher branch only to make sure this class is initialised (an R8 leftover). */
    public static final int stateSentinel = 0;

    /**
     * Null until the first onCreateView with an attached activity, and then kept as a field across
     * view recreations.
     */
    public TokenViewModel viewModel;
    /**
     * PIN results come back to a TokenResultListener built for this fragment.
     */
    public final ActivityResultLauncher tokenLauncher;
    /**
     * Launched by TokenResultListener with the token serial; its results go to CallbackHandler
     * mode 22.
     */
    public ActivityResultLauncher u2fLauncher;

    public U2fRemoveWebFragment() {
        tokenLauncher = registerForActivityResult(new RequestPinContract(), new TokenResultListener(this));
        u2fLauncher = registerForActivityResult(new GenerateApiTokensContract(), new CallbackHandler(22, this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        FragmentActivity activity = getActivity();
        // A recreated view keeps the viewModel, so its observers are attached to the new view here.
        if (viewModel != null) {
            viewModel.issuer.observe(getViewLifecycleOwner(), new ActionObserver(18, this));
            viewModel.errorResult.observe(getViewLifecycleOwner(), new ObserverDispatcher(14, this));
            viewModel.appData.observe(getViewLifecycleOwner(), new LiveDataObserver(17, this));
        }
        // Runs at most once, because viewModel is non-null afterwards and the branch above takes
        // over. The branch above was skipped on this call, so observers are not attached twice.
        if (viewModel == null && activity != null) {
            AppDataTokenWrapper tokenWrapper = loadTokenWrapper(activity);
            viewModel = new ViewModelProvider(getViewModelStore(), new ViewModelFactory(activity.getApplication(), tokenWrapper)).get(TokenViewModel.class);

            LifecycleOwner lifecycleOwner = getViewLifecycleOwner();

            viewModel.issuer.observe(lifecycleOwner, new ActionObserver(18, this));
            viewModel.errorResult.observe(lifecycleOwner, new ObserverDispatcher(14, this));
            viewModel.appData.observe(lifecycleOwner, new LiveDataObserver(17, this));

            // Subscribed before the TokenRequest starts, because a PublishSubject drops items that
            // have no subscriber. The disposable is held in disposables and cancelled in onDetach.
            disposables.add(viewModel.tokenSubject
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new TokenResultListener(this)));

            TokenData tokenData = tokenWrapper.getTokenData();
            // Tokens of any other type still get a view model but no request.
            if (tokenData instanceof WebTokenData) {
                TokenViewModel model = viewModel;
                WebTokenData webTokenData = (WebTokenData) tokenData;
                new TokenRequest(webTokenData).execute(new ForwardingConsumer(model, 0), new PassThroughConsumer(0), new ActionConsumer(1));
            }
        }

        // Runs on every view creation, because the TextSwitcher belongs to the new view.
        // setFactory must come before setText, which TokenResultListener calls later.
        Context context = requireContext();
        ((TextSwitcher) ((ResultLayoutBinding) binding.headerBinding).textSwitcher)
                .setFactory(new SwitcherTextFactory(context, 1));
        ((TextSwitcher) ((ResultLayoutBinding) binding.headerBinding).textSwitcher).setInAnimation(
                AnimationUtils.loadAnimation(context, com.talronor.security.tpromobile
                        .R.anim.slide_in_bottom));
        ((TextSwitcher) ((ResultLayoutBinding) binding.headerBinding).textSwitcher).setOutAnimation(
                AnimationUtils.loadAnimation(context, com.talronor.security.tpromobile
                        .R.anim.slide_out_top));
        return v;
    }
}
