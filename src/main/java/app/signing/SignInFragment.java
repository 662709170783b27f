/*
 * Shows one authentication request: user name, requester IP, service name, both avatars, the code
 * and a remaining-time bar. onCreateView checks every required view, builds the binding and wires
 * each AuthenticationViewModel LiveData to its widget, observing with the view lifecycle owner so
 * updates stop when the view is destroyed. countdownTimer, when set, is cancelled on pause and
 * detach and restarted on resume with the time left until timeoutMillis.
 */
package app.signing;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import app.core.FragmentAuthDracoLoginBinding;
import fingerprint.CountdownTimer;

import com.talronor.security.tpromobile.ActionObserver;
import com.talronor.security.tpromobile.LiveDataObserver;
import com.talronor.security.tpromobile.ObserverDispatcher;
import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.base.BaseActivity;

import java.util.Date;

/**
 * Fragment that shows the details and the code of an authentication request
 */
public class SignInFragment extends BaseSignFragment implements BaseActivity.TextProvider {
    /** Read by the countdown callback (app.database.CallbackHandler) when it first touches this class. */
    public static final int INITIAL_STATE = 0;

    public CountdownTimer countdownTimer;
    public FragmentAuthDracoLoginBinding binding;
    /**
     * Read in onResume as a wall-clock deadline in epoch milliseconds; the time left is this value
     * minus the current time.
     */
    public long timeoutMillis = 1;
    /**
     * Resolved in onAttach from R.color.color_red, because a context is needed; until then it
     * stays 0.
     */
    public int errorColor = 0;


    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        errorColor = androidx.core.content.ContextCompat.getColor(context, R.color.color_red);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auth_draco_login, container, false);
        // id of the view checked last, reported when it is missing
        int id = R.id.authenticationCodeTextView;
        // For example, if every view up to constraintLayout4 exists but imageView8 is missing, the
        // chain stops with id set to R.id.imageView8 and the message names that resource. Views
        // checked only for presence, such as the constraint layouts, imageView8 and textView12,
        // are not kept in the binding.
        TextView authenticationCodeTextView = (TextView) util.ViewFinder.findChildViewById(view, R.id.authenticationCodeTextView);
        if (authenticationCodeTextView != null) {
            id = R.id.constraintLayout;
            if (util.ViewFinder.findChildViewById(view, R.id.constraintLayout) != null) {
                id = R.id.constraintLayout3;
                if (util.ViewFinder.findChildViewById(view, R.id.constraintLayout3) != null) {
                    id = R.id.constraintLayout4;
                    if (util.ViewFinder.findChildViewById(view, R.id.constraintLayout4) != null) {
                        id = R.id.imageView8;
                        if (util.ViewFinder.findChildViewById(view, R.id.imageView8) != null) {
                            id = R.id.progressBarRemainingTime;
                            ProgressBar progressBar = (ProgressBar) util.ViewFinder.findChildViewById(view, R.id.progressBarRemainingTime);
                            if (progressBar != null) {
                                id = R.id.serviceImageView;
                                ImageView serviceImageView = (ImageView) util.ViewFinder.findChildViewById(view, R.id.serviceImageView);
                                if (serviceImageView != null) {
                                    id = R.id.serviceNameTextView;
                                    TextView serviceNameTextView = (TextView) util.ViewFinder.findChildViewById(view, R.id.serviceNameTextView);
                                    if (serviceNameTextView != null) {
                                        id = R.id.textView12;
                                        if (util.ViewFinder.findChildViewById(view, R.id.textView12) != null) {
                                            id = R.id.textViewRemainingTime;
                                            TextView remainingTimeTextView = (TextView) util.ViewFinder.findChildViewById(view,
                                                    R.id.textViewRemainingTime);
                                            if (remainingTimeTextView != null) {
                                                id = R.id.userImageView;
                                                ImageView userImageView = (ImageView) util.ViewFinder.findChildViewById(view, R.id.userImageView);
                                                if (userImageView != null) {
                                                    id = R.id.userIp;
                                                    TextView userIpTextView = (TextView) util.ViewFinder.findChildViewById(view, R.id.userIp);
                                                    if (userIpTextView != null) {
                                                        id = R.id.userNameTextView;
                                                        TextView userNameTextView = (TextView) util.ViewFinder.findChildViewById(view,
                                                                R.id.userNameTextView);
                                                        if (userNameTextView != null) {
                                                            // The binding is built only after every lookup has
                                                            // succeeded, so it is never partly filled.
                                                            binding = new FragmentAuthDracoLoginBinding(
                                                                    (ConstraintLayout) view, authenticationCodeTextView,
                                                                    progressBar, serviceImageView, serviceNameTextView,
                                                                    remainingTimeTextView, userImageView,
                                                                    userIpTextView, userNameTextView);
                                                            AuthenticationViewModel authenticationViewModel;
                                                            // With an activity, the view model is
                                                            // activity-scoped, so fragments of the same activity
                                                            // share it; the activity's shared sign requests are
                                                            // observed with a LiveDataObserver built around
                                                            // signRequestLiveData.
                                                            FragmentActivity activity = getActivity();
                                                            if (activity != null) {
                                                                authenticationViewModel = new ViewModelProvider(activity)
                                                                        .get(AuthenticationViewModel.class);
                                                                LiveData liveData =
                                                                        BaseSignFragment.getSharedSignRequests(activity);
                                                                liveData.observe(getViewLifecycleOwner(), new LiveDataObserver(2,
                                                                        authenticationViewModel.signRequestLiveData));
                                                            } else {
                                                                // Without an activity, a fragment-scoped model is
                                                                // used and the shared sign requests are not observed
                                                                // here.
                                                                authenticationViewModel = new ViewModelProvider(this)
                                                                        .get(AuthenticationViewModel.class);
                                                            }

                                                            // Every observer uses getViewLifecycleOwner, which
                                                            // is only valid between onCreateView and
                                                            // onDestroyView, so these registrations belong in
                                                            // onCreateView or later.
                                                            authenticationViewModel.signRequestLiveData.observe(getViewLifecycleOwner(),
                                                                    new ActionObserver(2, this));
                                                            // The user name uses ObjectTextSetter while the IP,
                                                            // service name and code use TextViewSetter; with
                                                            // modes 0 and 1 both cast the value to CharSequence.
                                                            authenticationViewModel.usernameLiveData.observe(getViewLifecycleOwner(),
                                                                    new ObjectTextSetter(binding.userNameTextView, 0));
                                                            authenticationViewModel.requesterIpLiveData.observe(getViewLifecycleOwner(),
                                                                    new TextViewSetter(binding.userIp, 0));
                                                            authenticationViewModel.applicationNameLiveData.observe(getViewLifecycleOwner(),
                                                                    new TextViewSetter(binding.serviceNameTextView, 0));
                                                            // applicationAvatarLiveData, filled with the
                                                            // requester avatar by BackgroundTask kind 2, goes to
                                                            // userImageView, and avatarLiveData, filled with the
                                                            // application avatar by kind 0, goes to
                                                            // serviceImageView.
                                                            authenticationViewModel.applicationAvatarLiveData.observe(getViewLifecycleOwner(),
                                                                    new ObserverDispatcher(2, binding.userImageView));
                                                            authenticationViewModel.avatarLiveData.observe(getViewLifecycleOwner(),
                                                                    new LiveDataObserver(3, binding.serviceImageView));
                                                            authenticationViewModel.codeLiveData.observe(getViewLifecycleOwner(),
                                                                    new TextViewSetter(binding.authenticationCodeTextView, 1));
                                                            return binding.root;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup fails; getResourceName turns the last id into its resource name
        // for the NullPointerException message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDetach() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            // Nulling the timer after cancelling it keeps a later onResume from restarting it.
            countdownTimer = null;
        }
        super.onDetach();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (countdownTimer != null) {
            // The timer is cancelled but kept, so onResume can restart it with the time that is
            // left.
            countdownTimer.cancel();
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        // A finished timer is left alone and not restarted.
        if (countdownTimer != null && !countdownTimer.finished) {
            long millis = new Date().getTime();
            // Example: with timeoutMillis 30000 ms ahead of now, remainingMillis becomes 30000;
            // once the deadline has passed the difference is negative and is clamped to 0, so the
            // timer starts with nothing left.
            long newElapsedTime = timeoutMillis - millis;
            if (newElapsedTime <= 0) {
                newElapsedTime = 0;
            }
            countdownTimer.remainingMillis = newElapsedTime;
            countdownTimer.start();
        }
    }

    @Override
    public final String getVoiceMessage() {
        // Returns the string resource used as the voice assistant message for this screen.
        return getResources().getString(R.string.message_voice_assistant_authorization);
    }
}
