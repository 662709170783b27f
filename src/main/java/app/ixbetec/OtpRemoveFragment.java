package app.ixbetec;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.talronor.security.tpromobile.LiveDataObserver;
import com.talronor.security.tpromobile.ObserverDispatcher;
import com.talronor.security.tpromobile.db.AppDataTokenWrapper;

/**
 * OTP variant of the removal screen. It only observes OtpViewModel2 and starts no request.
 */
public class OtpRemoveFragment extends U2fRemoveBaseFragment {

    public OtpViewModel2 viewModel;

    @Override
    public final android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        FragmentActivity activity = getActivity();
        // The viewModel is created once, when none exists and an activity is attached. Both observers
        // are attached for each new view and use the lifecycle owner from B().
        if (viewModel == null && activity != null) {
            AppDataTokenWrapper tokenWrapper = loadTokenWrapper(activity);
            viewModel = new ViewModelProvider(getViewModelStore(), new ViewModelFactory(activity.getApplication(), tokenWrapper)).get(OtpViewModel2.class);
        }
        if (viewModel != null) {
            viewModel.message.observe(getViewLifecycleOwner(), new ObserverDispatcher(15, this));
            viewModel.otpData.observe(getViewLifecycleOwner(), new LiveDataObserver(18, this));
        }
        return v;
    }
}
