/*
 * Builds the PIN keypad screen. onCreateView inflates the keypad layout and stops with an
 * exception if any required view is missing. It then wraps the views it found in a KeypadBinding
 * and wires each digit button and the back button to listeners that are handed this fragment.
 * Swipe callbacks read the PinViewModel from its public field, so onCreateView must run before any
 * swipe arrives. A swipe clears the view model when it starts and sets its flag when the grid
 * reports a submit at the end.
 */
package com.talronor.security.tpromobile.pin.ui.keyboard;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProvider;

import app.core.KeypadBinding;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.base.BaseFragment;
import com.talronor.security.tpromobile.ClickListener;
import com.talronor.security.tpromobile.widgets.SwipeGridLayout;

import java.util.Arrays;
import java.util.List;

import util.ViewFinder;

import app.pin2.PinKeyClickListener;
import app.pin2.PinKeyLongClickListener;
import app.pin2.PinViewModel;

public class SecureKeyboardFragment extends BaseFragment implements SwipeGridLayout.OnSwipeListener {
    /**
     * Index i holds the character for digit i, the same order in which buttons lists buttonPin0
     * through buttonPin9.
     */
    public static final char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    /**
     * The ten digit buttons in digit order, so buttons.get(3) is buttonPin3; it stays null until
     * onCreateView runs.
     */
    public List<Button> buttons;

    public KeypadBinding binding;
    public Vibrator vibrator;
    public PinViewModel viewModel;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // Fetched in onAttach, which runs before onCreateView, so it is already set by the time
        // the keypad exists.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.content_keypad, container, false);

        // Each lookup is checked at once, so the first absent id stops inflation with an exception
        // naming that id, instead of failing later inside KeypadBinding or a listener.
        Button buttonPin0 = (Button) ViewFinder.findChildViewById(view, R.id.buttonPin0);
        if (buttonPin0 == null) {
            throw missingView(view, R.id.buttonPin0);
        }
        Button buttonPin1 = (Button) ViewFinder.findChildViewById(view, R.id.buttonPin1);
        if (buttonPin1 == null) {
            throw missingView(view, R.id.buttonPin1);
        }
        Button buttonPin2 = (Button) ViewFinder.findChildViewById(view, R.id.buttonPin2);
        if (buttonPin2 == null) {
            throw missingView(view, R.id.buttonPin2);
        }
        Button buttonPin3 = (Button) ViewFinder.findChildViewById(view, R.id.buttonPin3);
        if (buttonPin3 == null) {
            throw missingView(view, R.id.buttonPin3);
        }
        Button buttonPin4 = (Button) ViewFinder.findChildViewById(view, R.id.buttonPin4);
        if (buttonPin4 == null) {
            throw missingView(view, R.id.buttonPin4);
        }
        Button buttonPin5 = (Button) ViewFinder.findChildViewById(view, R.id.buttonPin5);
        if (buttonPin5 == null) {
            throw missingView(view, R.id.buttonPin5);
        }
        Button buttonPin6 = (Button) ViewFinder.findChildViewById(view, R.id.buttonPin6);
        if (buttonPin6 == null) {
            throw missingView(view, R.id.buttonPin6);
        }
        Button buttonPin7 = (Button) ViewFinder.findChildViewById(view, R.id.buttonPin7);
        if (buttonPin7 == null) {
            throw missingView(view, R.id.buttonPin7);
        }
        Button buttonPin8 = (Button) ViewFinder.findChildViewById(view, R.id.buttonPin8);
        if (buttonPin8 == null) {
            throw missingView(view, R.id.buttonPin8);
        }
        Button buttonPin9 = (Button) ViewFinder.findChildViewById(view, R.id.buttonPin9);
        if (buttonPin9 == null) {
            throw missingView(view, R.id.buttonPin9);
        }
        ImageButton buttonPinBack = (ImageButton) ViewFinder.findChildViewById(view, R.id.buttonPinBack);
        if (buttonPinBack == null) {
            throw missingView(view, R.id.buttonPinBack);
        }
        // The filler button only has to exist; it is not kept in the binding and gets no listener.
        if ((Button) ViewFinder.findChildViewById(view, R.id.emptyButton) == null) {
            throw missingView(view, R.id.emptyButton);
        }
        SwipeGridLayout gridLayout = (SwipeGridLayout) ViewFinder.findChildViewById(view, R.id.gridLayout);
        if (gridLayout == null) {
            throw missingView(view, R.id.gridLayout);
        }

        binding = new KeypadBinding((RelativeLayout) view, buttonPin0, buttonPin1, buttonPin2, buttonPin3,
                buttonPin4, buttonPin5, buttonPin6, buttonPin7, buttonPin8, buttonPin9, buttonPinBack, gridLayout);

        // Scoping to the attached activity makes every request from that activity's store return
        // this same PinViewModel instance; the fragment scope is the fallback and gives the
        // fragment its own instance.
        if (getActivity() != null) {
            viewModel = new ViewModelProvider(getActivity()).get(PinViewModel.class);
        } else {
            viewModel = new ViewModelProvider(this).get(PinViewModel.class);
        }

        buttons = Arrays.asList(binding.buttonPin0, binding.buttonPin1, binding.buttonPin2, binding.buttonPin3,
                binding.buttonPin4, binding.buttonPin5, binding.buttonPin6, binding.buttonPin7, binding.buttonPin8,
                binding.buttonPin9);
        for (Button key : buttons) {
            // Each digit button gets its own listener instance that is handed the button itself,
            // so one listener class serves all ten keys.
            key.setOnClickListener(new PinKeyClickListener(0, this, key));
        }

        // The back key has both a click and a long-click listener, and both are given this
        // fragment.
        binding.buttonPinBack.setOnClickListener(new ClickListener(7, this));
        binding.buttonPinBack.setOnLongClickListener(new PinKeyLongClickListener(this));

        // The root is the inflated RelativeLayout, the same view that was searched above.
        return binding.root;
    }

    // The swipe grid tells this listener when a swipe starts and ends.
    public final SwipeGridLayout.OnSwipeListener swipeListener = this;

    // A swipe enters a whole PIN: it starts from an empty one.
    @Override
    public final void onSwipeStart() {
        // viewModel is assigned in onCreateView, so a swipe that arrives before then hits a null
        // field.
        viewModel.clearState();
    }

    // The end of a swipe submits the PIN it entered, as the accept button does.
    @Override
    public final void onSwipeEnd(boolean submit) {
        // When submit is false nothing happens here, and the flag is left unset.
        if (submit) {
            viewModel.setFlag(true);
        }
    }

    // Error for a view that the keypad layout must contain but does not.
    private static NullPointerException missingView(View view, int id) {
        // getResourceName gives the package:type/entry form, so a missing buttonPin0 is reported
        // as the app package followed by :id/buttonPin0.
        String resourceName = view.getResources().getResourceName(id);
        // Returned rather than thrown, so each call site can write throw missingView(...) and that
        // branch visibly ends there.
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
