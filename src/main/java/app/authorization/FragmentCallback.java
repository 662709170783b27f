/*
 * Serves AuthListFragment in two roles, and kind chooses the behaviour of one of them. As a
 * Consumer, kind 1 shows batch progress in detailView, and any other kind launches signLauncher
 * for the received token. As an ActivityResultCallback, it forwards any response except
 * UNKNOWN_RESPONSE to the view model's responses stream and always refreshes, whatever the kind.
 */
package app.authorization;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import androidx.activity.result.ActivityResultCallback;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobile.token.WebTokenData;

import androidx.core.content.ContextCompat;
import app.core.ResultLayoutBinding;
import io.reactivex.rxjava3.functions.Consumer;
import androidx.core.app.ActivityOptionsCompat;

/**
 * Multi callback for authentication list fragment
 *
 */
public final class FragmentCallback implements ActivityResultCallback, Consumer {

    /**
     * Only accept reads this; onActivityResult behaves the same for every kind.
     */
    public final int kind;
    public final AuthListFragment fragment;

    /**
     * Kind 1 shows the batch authorization progress, any other kind opens the token
     */
    public FragmentCallback(AuthListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 1: {
                // result.index is zero-based, so the message shows index + 1; e.g., index 2 of
                // total 5 passes 3 and 5 to batch_auth_msg.
                SignRequestViewModel.ListPosition result = (SignRequestViewModel.ListPosition) o;
                ((RelativeLayout) ((ResultLayoutBinding) fragment.binding.detailView).contentLayout).setVisibility(View.VISIBLE);
                ((ProgressBar) ((ResultLayoutBinding) fragment.binding.detailView).progressBar).setVisibility(View.VISIBLE);
                ((RelativeLayout) ((ResultLayoutBinding) fragment.binding.detailView).contentLayout).setBackgroundColor(ContextCompat
                        .getColor(fragment.requireContext(), R.color.color_pin_hint4));
                ((TextSwitcher) ((ResultLayoutBinding) fragment.binding.detailView).textSwitcher).setText(fragment.getResources()
                        .getString(R.string.batch_auth_msg, (result.index + 1), result.total));
                break;
            }
            default: {
                // The value is cast to WebTokenData, so any other object fails here with
                // ClassCastException.
                TokenData token = (WebTokenData) o;
                int x0 = AuthListFragment.INITIAL_INDEX;
                // Launch options come from the host activity when there is one; otherwise null is
                // passed and the launch uses default options.
                ActivityOptionsCompat options = fragment.getHostActivity() != null
                        ? fragment.getHostActivity().getLaunchOptions() : null;

                fragment.signLauncher.launch(token.getSerial(), options);
                break;
            }
        }
    }

    @Override
    public final void onActivityResult(Object o) {
        ServerResponse error = (ServerResponse) o;
        int x0 = AuthListFragment.INITIAL_INDEX;
        // UNKNOWN_RESPONSE is not reported to the stream, but the list is still refreshed for
        // every result.
        if (!ServerResponse.UNKNOWN_RESPONSE.equals(error)) {
            fragment.viewModel.responses.onNext(error);
        }
        fragment.viewModel.refresh();
    }
}
