/*
 * Handles several kinds of event for AuthListFragment in one object: a list of server responses
 * from an RxJava stream (accept), a pull-to-refresh (onRefresh), the result of a launched activity
 * (onActivityResult) and the completion of an RxJava action (run). Each path reads or changes the
 * fragment's public binding and viewModel directly, so those must be set before any callback
 * fires. onActivityResult refreshes the view model unless it has finished the host activity, and
 * run always refreshes.
 */
package app.authorization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.operations.authenticate.data.NoneAuthMethod;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobilesdk.base.ErrorCannotReadFromStorage;
import com.talronor.security.tpromobilesdk.base.ErrorElementNotFoundInStorage;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import androidx.core.content.ContextCompat;
import app.core.ResultLayoutBinding;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import storage.TokenStorage;

/**
 * Multi callback for use in AuthListFragment
 *
 */
public final class AuthenticationListCallbacks implements ActivityResultCallback,
        SwipeRefreshLayout.OnRefreshListener, Action, Consumer {

    public final AuthListFragment fragment;

    public AuthenticationListCallbacks(AuthListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object o) {
        // The raw Object is cast to a list of ServerResponse values. Each ordinal indexes the
        // server_response string array, so that array needs one message per enum constant, in
        // declaration order.
        List errorCodes = (List) o;
        int x0 = AuthListFragment.INITIAL_INDEX;
        Activity activity = fragment.getActivity();
        // A detached fragment has no activity, so the messages are dropped instead of shown.
        if (null != activity) {
            StringBuilder builder = new StringBuilder();
            for (ServerResponse response : (List<ServerResponse>) errorCodes) {
                builder.append(fragment.getResources().getStringArray(R.array.server_response)[response.ordinal()]);
                builder.append('\n');
            }
            // Removes the trailing newline. With an empty list the builder is empty and
            // deleteCharAt(-1) throws StringIndexOutOfBoundsException, so at least one response
            // must be passed.
            builder.deleteCharAt(builder.length() - 1);

            // The snackbar is placed in frameLayout and anchored to the floating action button, so
            // it appears above the button instead of covering it.
            Snackbar final_signature = Snackbar
                    .make(activity.findViewById(R.id.frameLayout), builder.toString(), BaseTransientBottomBar.LENGTH_SHORT);
            final_signature.setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_FADE);
            final_signature.setAnchorView(activity.findViewById(R.id.floatingActionButton));
            final_signature.show();
        }
    }

    @Override
    public final void onRefresh() {
        // viewModel may still be null before the fragment has set it; the refresh is skipped in
        // that case.
        if (null != fragment.viewModel) {
            fragment.viewModel.refresh();
        }
    }

    @Override
    public final void onActivityResult(Object o) {
        ServerResponse result = (ServerResponse) o;
        int x0 = AuthListFragment.INITIAL_INDEX;
        boolean remove = false;

        // AUTHORIZED reveals the login-required message, and processing continues, so the refresh
        // at the end still runs for this result.
        if (ServerResponse.AUTHORIZED.equals(result)) {
            ((RelativeLayout) fragment.binding.firstView).setVisibility(View.VISIBLE);
            fragment.binding.titleView.setText(R.string.login_required);
            fragment.binding.messageView.setVisibility(View.VISIBLE);
        }

        // For OBJECT_NOT_FOUND, the local token is deleted by serial, a toast shows the message
        // and the activity closes. Storage errors are swallowed, so the activity finishes even
        // when the delete fails.
        if (ServerResponse.OBJECT_NOT_FOUND.equals(result) && null != fragment.getActivity()) {
            try {
                String tokenSerial = fragment.viewModel.getToken().getIssuer();

                //remove token from storage
                TokenData token = fragment.viewModel.getToken();
                // TokenStorage is built from the application held by the view model, not from the
                // fragment's context.
                TokenStorage reset = new TokenStorage(fragment.viewModel.getApplication());
                reset.delete(token.getSerial());

                String message = fragment.getResources()
                        .getString(R.string.token_status_update_error_delete_token, tokenSerial);
                Toast.makeText(fragment.getContext(), message, Toast.LENGTH_LONG).show();
            } catch (ErrorElementNotFoundInStorage | ErrorCannotReadFromStorage ignored) {}

            fragment.getActivity().finish();
            // Marks the activity as finishing so the refresh below is skipped.
            remove = true;
        } else {
            try {
                // Any other result closes the activity only when the token holds an EC key usable
                // with NoneAuthMethod and the result is AUTHORIZATION_ERROR. hasKey is evaluated
                // first; if it throws, nothing closes and the refresh still runs.
                if (fragment.viewModel.getToken().hasKey(
                        KeyParameters.KeyType.EC, new NoneAuthMethod()) &&
                        ServerResponse.AUTHORIZATION_ERROR.equals(result) &&
                        null != fragment.getActivity()) {
                    fragment.getActivity().finish();
                    remove = true;
                }
            } catch (ErrorCannotReadFromStorage | ErrorElementNotFoundInStorage ignored) {}
        }

        if (!remove) {
            fragment.viewModel.refresh();
        }
    }

    /**
     * Shows a finished state in detailView: the content is visible, the spinner is hidden, the
     * background uses the accent colour and the text is entry 6 of server_response.
     */
    @Override
    public final void run() {
        ((RelativeLayout) ((ResultLayoutBinding) fragment.binding.detailView).contentLayout).setVisibility(View.VISIBLE);
        ((ProgressBar) ((ResultLayoutBinding) fragment.binding.detailView).progressBar).setVisibility(View.INVISIBLE);
        ((RelativeLayout) ((ResultLayoutBinding) fragment.binding.detailView).contentLayout).setBackgroundColor(ContextCompat
                .getColor(fragment.requireContext(), R.color.color_accent));
        ((TextSwitcher) ((ResultLayoutBinding) fragment.binding.detailView).textSwitcher)
                .setText(fragment.getResources().getStringArray(R.array.server_response)[6]);
        // The delayed task runs on the main looper 1000 ms later, while the refresh below starts
        // at once.
        new Handler(Looper.getMainLooper()).postDelayed(
                new androidx.emoji2.text.m_2(5, fragment), 1000L);
        fragment.viewModel.refresh();
    }
}
