/*
 * Inflates the error screen for secure messages and confirms that its try-again button, error
 * text, image and title views are present. The button gets a ClickListener built with 5 and this
 * fragment, and the layout root is returned. If any required view is missing, a
 * NullPointerException naming that view's resource is thrown.
 */
package app.securemessage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import util.ViewFinder;

import com.talronor.security.tpromobile.ClickListener;
import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.base.BaseFragment;

public class ErrorSecureMessageFragment extends BaseFragment {

    public static final int DEFAULT_FLAGS = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.error_secure_message_fragment, container, false);
        // id follows the view being checked, so the exception names the first one missing. For
        // example, if the button is found but errorSecureMessage is not, id holds
        // errorSecureMessage when the throw is reached.
        int id = R.id.buttonSecureMessageTryAgain;
        Button button = (Button) ViewFinder.findChildView(view, R.id.buttonSecureMessageTryAgain);
        if (button != null) {
            id = R.id.errorSecureMessage;
            if ((TextView) ViewFinder.findChildView(view, R.id.errorSecureMessage) != null) {
                // The cast requires the inflated layout's root to be a ConstraintLayout; any other
                // root would throw ClassCastException.
                ConstraintLayout root = (ConstraintLayout) view;
                id = R.id.imageView3;
                if ((ImageView) ViewFinder.findChildView(view, R.id.imageView3) != null) {
                    id = R.id.titlePushMessage;
                    if ((TextView) ViewFinder.findChildView(view, R.id.titlePushMessage) != null) {
                        button.setOnClickListener(new ClickListener(5, this));
                        return root;
                    }
                }
            }
        }

        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
