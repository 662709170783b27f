/*
 * Shows a one-time code with its remaining time, a refresh button and a spoken-text assistant.
 * onCreateView binds the layout views, then subscribes listener objects to the activity-scoped
 * OtpViewModel streams (otpEvents, actionEvents, resultEvents) and to the SpokenTextAssistant
 * state. Every subscription goes into one CompositeDisposable that is cleared in onDestroyView.
 * onPause cancels the countdown and stops speech, and onResume restarts the countdown from the
 * view model's lastGeneratedAt. showExpired, disableCopyButton and resetOtpView change the views
 * through the binding and need the view to exist.
 */
package com.talronor.security.tpromobile.u2fotp.ui.otp;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji2.text.m_2;
import androidx.lifecycle.ViewModelProvider;

import app.pin.SpokenTextAssistant;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.database.AppCallbacks;

import com.talronor.security.tpromobile.CallbackAdapter;
import com.talronor.security.tpromobile.ClickDispatcher;
import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.base.BaseFragment;
import com.talronor.security.tpromobile.base.LaunchOptionsProvider;
import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.result_contracts.RequestPinContract;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.core.content.ContextCompat;

import app.core.OtpFragmentBinding;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import fingerprint.CountdownTimer;

import app.tasks.CompositeHandler;

import io.reactivex.rxjava3.internal.observers.LambdaObserver;

import java.util.Date;

import inputpin.VoiceIconUpdater;

import androidx.activity.result.ActivityResultLauncher;
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap;
import io.reactivex.rxjava3.core.Scheduler;

import sytenex.OtpActionListener;
import sytenex.OtpFragmentConsumer;
import sytenex.OtpTimerFunction;
import sytenex.VoiceAssistantClickListener;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.internal.functions.Functions;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import util.ViewFinder;

import com.talronor.security.tpromobile.voiceassistant.VoiceAssistantController;

public class OtpFragment extends BaseFragment{
    static public final int DEFAULT_MODE = 0;

    /**
     * Activity-scoped, so it survives view recreation and is shared with other fragments of the
     * same activity; assigned in onCreateView.
     */
    public OtpViewModel viewModel;
    /**
     * Assigned in onCreateView; onCreateOptionsMenu, onPause and onOptionsItemSelected dereference
     * it, so they rely on the view having been created first.
     */
    public SpokenTextAssistant timerViewModel;
    /** Reads the shown code aloud (OtpFragmentConsumer, VoiceAssistantClickListener, OtpActionListener). */
    public VoiceAssistantController voiceAssistant;

    /**
     * This class only cancels, restarts or nulls this timer; onResume reads its finished flag and
     * sets remainingMillis before restarting it.
     */
    public CountdownTimer countdownTimer;

    /**
     * Null until onCreateView completes; showExpired, disableCopyButton and resetOtpView
     * dereference it.
     */
    public OtpFragmentBinding binding;

    /**
     * clear() in onDestroyView disposes the subscriptions but keeps the container usable, so a
     * recreated view can add new ones.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Registered during construction, as the Activity Result API requires before the fragment is
     * created; the PIN result is delivered to an AuthResultCallback for this fragment.
     */
    public final ActivityResultLauncher signLauncher =
            registerForActivityResult(new RequestPinContract(), new AuthResultCallback(this));

    /** The host activity when it supplies the PIN launcher's options, else null. */
    public final LaunchOptionsProvider getLaunchOptionsSource() {
        return getActivity() instanceof LaunchOptionsProvider ? (LaunchOptionsProvider) getActivity() : null;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the speaker item, then keeps its icon in step with the assistant state through
        // VoiceIconUpdater mode 1; the subscription is held in disposables.
        inflater.inflate(R.menu.menu_voice_assistant, menu);
        Observable stateStream = timerViewModel.observeState();
        LambdaObserver menuObserver = new LambdaObserver<>(new VoiceIconUpdater(1, menu),
                Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        stateStream.subscribe(menuObserver);
        disposables.add(menuObserver);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.otp_fragment, container, false);

        // Look up the layout views; the first missing one is reported after this block
        int missingId = R.id.calculatingOtp;
        // missingId is set before each lookup, so a break always leaves it naming the view that
        // was absent; reaching the end of the block returns normally instead.
        bindViews:
        {
            ProgressBar calculatingOtp = (ProgressBar) ViewFinder.findChildViewById(view, R.id.calculatingOtp);
            if (calculatingOtp == null) break bindViews;

            missingId = R.id.fabRefresh;
            FloatingActionButton fabRefresh =
                    (FloatingActionButton) ViewFinder.findChildViewById(view, R.id.fabRefresh);
            if (fabRefresh == null) break bindViews;

            missingId = R.id.fabSecondaryVoiceAssistant;
            // Only checked for presence here; the same button is looked up again below as
            // voiceAssistantButton.
            if ((FloatingActionButton) ViewFinder.findChildViewById(view, R.id.fabSecondaryVoiceAssistant) == null)
                break bindViews;

            missingId = R.id.ivCopyCode;
            if ((ImageView) ViewFinder.findChildViewById(view, R.id.ivCopyCode) == null) break bindViews;

            // The inflated root itself is cast, so the layout root must be a ConstraintLayout or
            // this throws ClassCastException.
            ConstraintLayout rootLayout = (ConstraintLayout) view;

            missingId = R.id.progressBarRemainingTime;
            ProgressBar progressBarRemainingTime =
                    (ProgressBar) ViewFinder.findChildViewById(view, R.id.progressBarRemainingTime);
            if (progressBarRemainingTime == null) break bindViews;

            missingId = R.id.rlCopyCode;
            RelativeLayout rlCopyCode = (RelativeLayout) ViewFinder.findChildViewById(view, R.id.rlCopyCode);
            if (rlCopyCode == null) break bindViews;

            missingId = R.id.textAuthorizationOffline;
            if ((TextView) ViewFinder.findChildViewById(view, R.id.textAuthorizationOffline) == null)
                break bindViews;

            missingId = R.id.textViewOTPCode;
            TextView textViewOTPCode = (TextView) ViewFinder.findChildViewById(view, R.id.textViewOTPCode);
            if (textViewOTPCode == null) break bindViews;

            missingId = R.id.textViewRemainingTime;
            TextView textViewRemainingTime =
                    (TextView) ViewFinder.findChildViewById(view, R.id.textViewRemainingTime);
            if (textViewRemainingTime == null) break bindViews;

            missingId = R.id.tvCopyCode;
            if ((TextView) ViewFinder.findChildViewById(view, R.id.tvCopyCode) == null) break bindViews;

            binding = new OtpFragmentBinding(rootLayout, calculatingOtp, fabRefresh, progressBarRemainingTime,
                    rlCopyCode, textViewOTPCode, textViewRemainingTime);

            // Refresh stays disabled until showExpired enables it.
            fabRefresh.setEnabled(false);

            setupBaseView();
            // The host screen has no speaker button: the one the user sees is this screen's own.
            voiceAssistantButton = (FloatingActionButton) ViewFinder.findChildViewById(view, R.id.fabSecondaryVoiceAssistant);
            // The menu holds the speaker that reads the screen aloud (onCreateOptionsMenu).
            setHasOptionsMenu(true);

            binding.fabRefresh.setOnClickListener(new ClickDispatcher(6, this));

            viewModel = new ViewModelProvider(requireActivity()).get(OtpViewModel.class);
            // The cast accepts null, so a missing extra leaves signRequest null; for OCRA intents
            // it is replaced further down.
            viewModel.signRequest = (SignRequest) requireActivity().getIntent().getSerializableExtra("EXTRA_SIGN_REQUEST");

            // Both OTP chains subscribe on this single shared background scheduler and deliver on
            // the main thread, because their consumers update views.
            io.reactivex.rxjava3.core.Scheduler backgroundScheduler = Schedulers.single();

            // Each OTP event is first passed to CallbackAdapter mode 15 with the view model as a
            // side effect, then mapped by CompositeHandler mode 15, and the result reaches
            // OtpFragmentConsumer mode 0.
            Observable otpStream = new ObservableMap<>(
                    viewModel.otpEvents.doOnNext(new CallbackAdapter(15, viewModel)),
                    new CompositeHandler(15))
                    .subscribeOn(backgroundScheduler)
                    .observeOn(AndroidSchedulers.mainThread());
            LambdaObserver otpObserver = new LambdaObserver<>(new OtpFragmentConsumer(this, 0),
                    Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
            otpStream.subscribe(otpObserver);
            disposables.add(otpObserver);

            // switchMap drops the previous event's inner stream when a new OTP event arrives, so
            // only the latest code's stream can emit. Each of its emissions becomes EXPIRED and is
            // handed to AuthResultCallback.
            Observable expiredStream = new ObservableMap<>(
                    viewModel.otpEvents.switchMap(new OtpTimerFunction(viewModel, 0)),
                    new OtpCallbackAdapter(0))
                    .subscribeOn(backgroundScheduler)
                    .observeOn(AndroidSchedulers.mainThread());
            LambdaObserver expiredObserver = new LambdaObserver<>(new AuthResultCallback(this),
                    Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
            expiredStream.subscribe(expiredObserver);
            disposables.add(expiredObserver);

            // observeOn moves action events to the main thread before OtpActionListener mode 0
            // handles them.
            Observable actionStream = viewModel.actionEvents.observeOn(AndroidSchedulers.mainThread());
            LambdaObserver actionObserver = new LambdaObserver<>(new OtpActionListener(this, 0),
                    Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
            actionStream.subscribe(actionObserver);
            disposables.add(actionObserver);

            // Result events are mapped by AppCallbacks mode 14 before OtpFragmentConsumer mode 1
            // receives them on the main thread.
            Observable resultStream = new ObservableMap<>(viewModel.resultEvents, new AppCallbacks(14))
                    .observeOn(AndroidSchedulers.mainThread());
            LambdaObserver resultObserver = new LambdaObserver<>(new OtpFragmentConsumer(this, 1),
                    Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
            resultStream.subscribe(resultObserver);
            disposables.add(resultObserver);

            // This is the same activity-scoped assistant that the menu, onPause and
            // onOptionsItemSelected use.
            timerViewModel = new ViewModelProvider(requireActivity()).get(SpokenTextAssistant.class);
            timerViewModel.text = getString(R.string.message_voice_fragment_otp);
            voiceAssistant = new VoiceAssistantController(requireContext());
            // Speaking starts 500 ms later on the main looper, not immediately.
            new Handler(Looper.getMainLooper()).postDelayed(timerViewModel::start, 500L);

            Observable timerStream = timerViewModel.observeState();
            // OtpActionListener mode 1 also follows the assistant state, alongside the menu's
            // VoiceIconUpdater.
            LambdaObserver timerObserver = new LambdaObserver<>(new OtpActionListener(this, 1),
                    Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
            timerStream.subscribe(timerObserver);
            disposables.add(timerObserver);

            // For OCRA intents, a request built from dataToSign replaces the one read from
            // EXTRA_SIGN_REQUEST. Its other three string arguments are empty and its timestamp is
            // now. Other actions keep the earlier request.
            if(getActivity() != null && getActivity().getIntent() != null){
                String data = getActivity().getIntent().getStringExtra("dataToSign");
                // Calling equals on the constant avoids a NullPointerException when the intent has
                // no action.
                if(U2FAppActivity.Action.OCRA.name().equals(getActivity().getIntent().getAction())){
                    viewModel.signRequest = new SignRequest("", "", "", data, new Date());
                }
            }

            return binding.rootView;
        }
        // getResourceName gives the full package:type/entry name of the missing view for the
        // exception message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Disposes every subscription so that no consumer touches the destroyed view; the fragment
        // itself may still be alive and recreate its view.
        disposables.clear();
    }

    @Override
    public final void onDestroy() {
        // onPause only cancels the timer and keeps the reference that onResume needs for a
        // restart; here the reference is also dropped.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Returning false for other items lets normal menu processing continue elsewhere.
        if (item.getItemId() == R.id.voice_assistant) {
            timerViewModel.toggle();
            return true;
        }
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cancelling keeps the object, so onResume can restart it with a recomputed remaining
        // time.
        if(countdownTimer != null)
            countdownTimer.cancel();
        // Speech stops while the screen is not in the foreground.
        timerViewModel.stop();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Restart the countdown with the time left of the current 30 second period
        if(countdownTimer != null && !countdownTimer.finished) {
            long current = System.currentTimeMillis();
            long timeElapsed = current - viewModel.lastGeneratedAt;
            // For example, a code generated 12,000 ms ago leaves 30,000 − 12,000 = 18,000 ms;
            // after 45,000 ms the offset is −15,000 and is clamped to 0.
            long offset = 30000L - timeElapsed;
            countdownTimer.remainingMillis = (offset > 0) ? offset : 0;
            countdownTimer.start();
        }
        new Handler(Looper.getMainLooper()).postDelayed(new m_2(7, viewModel), 500L);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The button comes from a lookup that onCreateView, which runs first, already required to
        // be present.
        if(voiceAssistantButton != null){
            voiceAssistantButton.setOnClickListener(new VoiceAssistantClickListener(this));
        }
    }

    /**
     * Marks the current code as expired: red expired label, expiring progress drawable, and
     * refresh enabled with the accent tint. disableCopyButton reverses only the last two steps.
     */
    public final void showExpired(){
        binding.textViewRemainingTime.setText(getResources().getString(R.string.label_expired));
        binding.textViewRemainingTime.setTextColor(
            ContextCompat.getColor(binding.fabRefresh.getContext(), R.color.color_red));

        binding.progressBarRemainingTime.setProgressDrawable(
            getResources().getDrawable(R.drawable.progress_drawable_goes_to_expire, null));

        binding.fabRefresh.setEnabled(true);

        binding.fabRefresh.setBackgroundTintList(ColorStateList.valueOf(
                ContextCompat.getColor(binding.fabRefresh.getContext(), R.color.color_accent)));
    }

    /**
     * Acts on fabRefresh: it disables the button and tints it gray, undoing the enable and tint
     * from showExpired.
     */
    public final void disableCopyButton(){
        binding.fabRefresh.setEnabled(false);

        binding.fabRefresh.setBackgroundTintList(ColorStateList.valueOf(
            ContextCompat.getColor(binding.fabRefresh.getContext(), R.color.color_gray)));
    }

    /**
     * Makes the screen ready for a new code: the previous code's countdown stops (it would expire
     * the new one) and refresh is disabled again.
     */
    public final void resetOtpView(){
        if (countdownTimer != null) {
            // The reference is kept here, unlike in onDestroy.
            countdownTimer.cancel();
        }
        disableCopyButton();
    }
}
