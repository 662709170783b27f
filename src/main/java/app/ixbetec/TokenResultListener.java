/*
 * Serves U2fRemoveWebFragment in two roles. As an RxJava consumer of tokenSubject, it launches
 * u2fLauncher for supported token types. As the RequestPinContract callback of tokenLauncher, it
 * shows the deactivation header and passes the result to the view model's callback.
 */
package app.ixbetec;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;


import auth.AuthCallbackHandler;
import auth.AuthFragment;
import app.core.ResultLayoutBinding;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;

public final class TokenResultListener implements androidx.activity.result.ActivityResultCallback, io.reactivex.rxjava3.functions.Consumer {
    public final U2fRemoveWebFragment fragment;

    public TokenResultListener(U2fRemoveWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object o) {
        TokenData tokenData = (WebTokenData) o;
        // Launches only while an activity is attached and the type is exactly "draco" or "tpro";
        // other types are ignored. The activity is cast to U2FAppActivity, so any other host
        // throws ClassCastException.
        if ((U2FAppActivity) fragment.getActivity() != null
                && ("draco".equals(tokenData.getType()) || "tpro".equals(tokenData.getType()))) {
            // The serial is the launch input; null means no launch options.
            fragment.u2fLauncher.launch(tokenData.getSerial(), null);
        }
    }

    @Override
    public final void onActivityResult(Object o) {
        SecureData data = (SecureData) o;
        // An empty result schedules the activity to finish 100 ms later on the main looper. The
        // header update and callback below still run in the meantime.
        if (data.getLength() == 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> fragment.requireActivity().finish(), 100L);
        }
        ((RelativeLayout) ((ResultLayoutBinding) fragment.binding.headerBinding).contentLayout).setVisibility(View.VISIBLE);
        ((TextSwitcher) ((ResultLayoutBinding) fragment.binding.headerBinding).textSwitcher)
                .setText(fragment.requireContext().getString(R.string.prefs_sec_deactivation));
        // When no callback is set, the PIN result is dropped after the header is shown.
        AuthCallbackHandler callback = fragment.viewModel.callback;
        if (callback != null) {
            callback.handle(new AuthFragment(data));
        }
    }
}
