/*
 * Base fragment for the token-removal screen. onCreateView inflates fragment_u2f_remove, checks
 * every required child view, and collects them in a FooterBinding that subclasses read after
 * calling super.onCreateView. loadTokenWrapper loads the token named by an intent extra.
 * showAppDetails and showDeactivationSuccess update the screen, and onDetach disposes the shared
 * disposables.
 */
package app.ixbetec;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import app.core.FooterBinding;
import app.core.ResultLayoutBinding;
import app.token.provision.TokenTransferHandler;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.base.BaseActivity;
import com.talronor.security.tpromobile.base.BaseFragment;
import com.talronor.security.tpromobile.db.AppData;
import com.talronor.security.tpromobile.db.AppDataTokenWrapper;
import com.talronor.security.tpromobile.token.TokenData;

import util.ViewFinder;

public class U2fRemoveBaseFragment extends BaseFragment implements BaseActivity.TextProvider {

    /**
     * Subclasses add subscriptions here. Once it is disposed in onDetach, a CompositeDisposable
     * disposes anything added later at once.
     */
    public final io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    /**
     * Null until onCreateView succeeds, and replaced on each view creation.
     */
    public FooterBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as fragment views must be; the container only supplies
        // layout params.
        View v = inflater.inflate(R.layout.fragment_u2f_remove, container, false);
        // i always holds the id being checked, so on failure it names the first view that was
        // missing.
        int i = R.id.buttonRemove;
        Button buttonRemove = (Button) ViewFinder.findChildViewById(v, i);
        if (buttonRemove != null) {
            i = R.id.buttonRemoveFromStorage;
            Button buttonRemoveFromStorage = (Button) ViewFinder.findChildViewById(v, i);
            if (buttonRemoveFromStorage != null) {
                i = R.id.imageView4;
                // The ImageView is only checked for presence and is not kept.
                if (((ImageView) ViewFinder.findChildViewById(v, i)) != null) {
                    i = R.id.result_hover;
                    View result_hover = ViewFinder.findChildViewById(v, i);
                    if (result_hover != null) {
                        ResultLayoutBinding resultLayoutBinding = ResultLayoutBinding.bind(result_hover);
                        i = R.id.textView19;
                        TextView detailView = (TextView) ViewFinder.findChildViewById(v, i);
                        if (detailView != null) {
                            i = R.id.textView20;
                            TextView textView = (TextView) ViewFinder.findChildViewById(v, i);
                            if (textView != null) {
                                i = R.id.textViewAppIssuer;
                                TextView detailView1 = (TextView) ViewFinder.findChildViewById(v, i);
                                if (detailView1 != null) {
                                    i = R.id.textViewAppLabel;
                                    TextView footerGroup = (TextView) ViewFinder.findChildViewById(v, i);
                                    if (footerGroup != null) {
                                        // The root is cast to ConstraintLayout, so the layout's
                                        // root element must be one.
                                        binding = new FooterBinding(
                                                (ConstraintLayout) v,
                                                buttonRemove,
                                                buttonRemoveFromStorage,
                                                resultLayoutBinding,
                                                detailView,
                                                textView,
                                                detailView1,
                                                footerGroup);
                                        return binding.getRoot();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null; getResourceName turns the id in i into its
        // resource name for the message, for example textView20.
        String missingId = v.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Disposing here cancels subscriptions such as U2fRemoveWebFragment's tokenSubject
        // listener once the fragment leaves its activity.
        disposables.dispose();
    }

    @Override
    public final String getVoiceMessage() {
        return requireContext().getString(R.string.message_voice_u2f_remove);
    }

    /**
     * Needs an attached activity, because the extras come from requireActivity(). A missing extra
     * gives a null serial, which is passed on as is. blockingGet blocks the calling thread until
     * the load finishes and rethrows its error.
     */
    public final AppDataTokenWrapper loadTokenWrapper(FragmentActivity activity) {
        Bundle arguments = requireActivity().getIntent().getExtras();
        String tokenSerial = arguments != null ? arguments.getString("EXTRA_TOKEN_SERIAL") : null;
        TokenTransferHandler transferHandler = new TokenTransferHandler(activity.getApplication(), tokenSerial);
        final TokenData tokenData = transferHandler.load().blockingGet();
        return new AppDataTokenWrapper(tokenData);
    }

    public final void showDeactivationSuccess(String issuer) {
        // issuer fills the format argument of token_deactivation_info. RESULT_OK is set before
        // finishAfterTransition so the caller receives it.
        Toast.makeText(getContext(), requireContext().getString(R.string.token_deactivation_info, issuer), Toast.LENGTH_SHORT).show();
        requireActivity().setResult(Activity.RESULT_OK);
        requireActivity().finishAfterTransition();
    }

    public final void showAppDetails(AppData appData) {
        // A null appData leaves both views untouched. A null or empty account hides detailView
        // with GONE, and a null or empty label hides footerGroup the same way.
        if (appData != null) {
            if (!(appData.getAccount() == null || appData.getAccount().isEmpty())) {
                ((TextView) binding.detailView).setText(appData.getAccount());
            } else {
                ((TextView) binding.detailView).setVisibility(View.GONE);
            }

            if (!(appData.getLabel() == null || appData.getLabel().isEmpty())) {
                ((TextView) binding.footerGroup).setText(appData.getLabel());
            } else {
                ((TextView) binding.footerGroup).setVisibility(View.GONE);
            }
        }
    }

}
