/*
 * Inflates the secure message screen and confirms that its read button, body, title and header
 * views are present. The button, title and body views go into a LayoutViews binding. The title and
 * body are filled from the SecureMessage passed under the "secureMessage" argument. The read
 * button gets a ClickDispatcher built with 3 and this fragment. A missing view raises
 * NullPointerException naming its resource.
 */
package app.securemessage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.core.LayoutViews;
import util.ViewFinder;

import com.talronor.security.tpromobile.ClickDispatcher;
import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.base.BaseFragment;
import com.talronor.security.tpromobile.model.securemessage.SecureMessage;

public class SecureMessageFragment extends BaseFragment {

    public static final int DEFAULT_FLAGS = 0;
    /**
     * Assigned in onCreateView and null until then.
     */
    public LayoutViews binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.secure_message_fragment, container, false);
        // Holds the id being checked, so the exception names the first required view that is
        // missing.
        int id = R.id.buttonSecureMessageRead;
        Button button = (Button) ViewFinder.findChildView(view, R.id.buttonSecureMessageRead);
        if (button != null) {
            ConstraintLayout root = (ConstraintLayout) view;
            id = R.id.secureMessageBody;
            TextView messageView = (TextView) ViewFinder.findChildView(view, R.id.secureMessageBody);
            if (messageView != null) {
                id = R.id.secureMessageTitle;
                TextView titleView = (TextView) ViewFinder.findChildView(view, R.id.secureMessageTitle);
                if (titleView != null) {
                    id = R.id.titlePushMessage;
                    if ((TextView) ViewFinder.findChildView(view, R.id.titlePushMessage) != null) {
                        binding = new LayoutViews(root, button, titleView, messageView);

                        Bundle arg = this.getArguments();
                        // With no arguments, or no message under the key, the title and body keep
                        // the layout's own text.
                        if (arg != null) {
                            // Bundle.getSerializable returns null when the key is absent, which
                            // the null check below relies on.
                            SecureMessage message = (SecureMessage) arg.getSerializable("secureMessage");
                            if (message != null) {
                                binding.titleView.setText(message.getTitle());
                                binding.messageView.setText(message.getData());
                            }
                        }

                        binding.actionButton.setOnClickListener(new ClickDispatcher(3, this));
                        return binding.root;
                    }
                }
            }
        }

        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
