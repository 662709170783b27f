/*
 * Shows the screen for a received authorization file. onCreateView inflates the layout, checks
 * that each required view exists, builds the binding and subscribes to the shared sign requests.
 * getVoiceMessage supplies the text a voice assistant reads for this screen. If any required view
 * is missing, no binding is made and view creation fails with an exception.
 */
package app.signing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import app.core.AuthFileBinding;
import com.talronor.security.tpromobile.LiveDataObserver;
import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.base.BaseActivity;
import util.ViewFinder;

public class AuthFileFragment extends BaseSignFragment implements BaseActivity.TextProvider {

    public static final int DEFAULT_FLAG = 0;
    /**
     * Set in onCreateView only after every required view is found; until then it is null.
     */
    public AuthFileBinding binding;

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auth_file, container, false);
        // Id of the view being looked up, reported when it is missing
        int missingId = R.id.buttonOpenFile;
        // Views are checked one at a time, and missingId moves forward before each lookup, so it
        // always names the view that failed. If textView15 is absent, for example, the exception
        // reports the resource name of textView15.
        Button buttonOpenFile = (Button) ViewFinder.findChildViewById(view, R.id.buttonOpenFile);
        if (buttonOpenFile != null) {
            // These text views are checked only for presence; the binding keeps just the button
            // and three of the text views.
            missingId = R.id.textView10;
            if ((TextView) ViewFinder.findChildViewById(view, R.id.textView10) != null) {
                missingId = R.id.textView15;
                if ((TextView) ViewFinder.findChildViewById(view, R.id.textView15) != null) {
                    missingId = R.id.textView16;
                    if ((TextView) ViewFinder.findChildViewById(view, R.id.textView16) != null) {
                        missingId = R.id.textView18;
                        if ((TextView) ViewFinder.findChildViewById(view, R.id.textView18) != null) {
                            missingId = R.id.textView8;
                            if ((TextView) ViewFinder.findChildViewById(view, R.id.textView8) != null) {
                                missingId = R.id.textViewFileType;
                                TextView textViewFileType =
                                        (TextView) ViewFinder.findChildViewById(view, R.id.textViewFileType);
                                if (textViewFileType != null) {
                                    missingId = R.id.textViewReceived;
                                    TextView textViewReceived =
                                            (TextView) ViewFinder.findChildViewById(view, R.id.textViewReceived);
                                    if (textViewReceived != null) {
                                        missingId = R.id.textViewTitle;
                                        TextView textViewTitle =
                                                (TextView) ViewFinder.findChildViewById(view, R.id.textViewTitle);
                                        if (textViewTitle != null) {
                                            // The root is cast to ConstraintLayout, so the root of
                                            // the layout must be one.
                                            binding = new AuthFileBinding((ConstraintLayout) view, buttonOpenFile,
                                                    textViewFileType, textViewReceived, textViewTitle);
                                            FragmentActivity activity = getActivity();
                                            // getActivity returns null when the fragment is not
                                            // attached; the subscription is then skipped, but the
                                            // view is still returned.
                                            if (activity != null) {
                                                // Tied to the view lifecycle, so LiveData stops
                                                // delivering once this view is destroyed, and a
                                                // recreated view subscribes again.
                                                getSharedSignRequests(activity).observe(getViewLifecycleOwner(), new LiveDataObserver(5, this));
                                            }
                                            return binding.rootView;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; missingId then holds the id of that view.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    private void onSign(Object value) {
    }

    @Override
    public final String getVoiceMessage() {
        return getResources().getString(R.string.message_voice_assistant_plain_text);
    }
}
