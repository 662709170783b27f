/*
 * Builds the screen that offers two ways to add a token, scanning a QR code or entering it
 * manually, and supplies its voice message string through TextProvider. onCreateView inflates the
 * layout and checks that each expected child view exists. Only then does it attach click handlers
 * to the two buttons. If a view is absent, it throws with that view's resource name.
 */
package addtoken;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talronor.security.tpromobile.ClickDispatcher;
import com.talronor.security.tpromobile.ClickListener;
import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.base.BaseActivity;
import com.talronor.security.tpromobile.base.BaseFragment;

import util.ViewFinder;

public class AddApplicationFragment extends BaseFragment implements BaseActivity.TextProvider {

    public static final int DEFAULT_CODE = 0;

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_application, container, false);
        int id;
        // Every view of the layout must be present, otherwise the missing one is reported
        missingId:
        {
            // Each check first records its ID, then breaks out of the labeled block on a null
            // lookup. The block only completes by returning, so the code after it runs only for a
            // missing view.
            id = R.id.add_manually;
            Button addManually = (Button) ViewFinder.findChildViewById(view, R.id.add_manually);
            if (addManually == null) {
                break missingId;
            }
            // The image and text views are only checked for presence; their references are not
            // kept.
            id = R.id.imageView10;
            if ((ImageView) ViewFinder.findChildViewById(view, R.id.imageView10) == null) {
                break missingId;
            }
            id = R.id.imageView6;
            if ((ImageView) ViewFinder.findChildViewById(view, R.id.imageView6) == null) {
                break missingId;
            }
            id = R.id.scan_qr_code;
            Button scanQrCode = (Button) ViewFinder.findChildViewById(view, R.id.scan_qr_code);
            if (scanQrCode == null) {
                break missingId;
            }
            id = R.id.textView5;
            if ((TextView) ViewFinder.findChildViewById(view, R.id.textView5) == null) {
                break missingId;
            }
            id = R.id.textView9;
            if ((TextView) ViewFinder.findChildViewById(view, R.id.textView9) == null) {
                break missingId;
            }
            // This layout's root must be a ConstraintLayout, or the cast fails with
            // ClassCastException.
            ConstraintLayout layout = (ConstraintLayout) view;
            scanQrCode.setOnClickListener(new ClickListener(8, this));
            addManually.setOnClickListener(new ClickDispatcher(5, this));
            return layout;
        }
        // getResourceName turns the recorded numeric ID into its full resource name, so the
        // message names the view rather than a number.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final String getVoiceMessage() {
        return getResources().getString(R.string.message_voice_fragment_add_application);
    }
}
