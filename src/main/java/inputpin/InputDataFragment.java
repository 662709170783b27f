/*
 * Screen where the user types a challenge on an embedded secure keypad, with a voice assistant
 * that reads a prompt and a menu item that toggles it. View models come from the host activity, so
 * the challenge buffer in SessionViewModel is shared with other users of that activity. Rx
 * subscriptions made while the view exists go into one CompositeDisposable that is cleared when
 * the view is destroyed, while LiveData observers are tied to the view lifecycle.
 * setHasOptionsMenu is called only in onCreateView, which also assigns voiceModel that the menu
 * code reads.
 */
package inputpin;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.core.InputDialogBinding;
import app.core.KeypadBinding;

import com.talronor.security.tpromobile.LiveDataObserver;
import com.talronor.security.tpromobile.ActionObserver;
import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.base.BaseFragment;
import com.talronor.security.tpromobile.pin.ui.keyboard.SecureKeyboardFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.pin2.PinViewModel;
import app.pin.SpokenTextAssistant;
import app.signing.ClickHandler;
import app.database.AppCallbacks;
import app.database.CallbackHandler;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap;

import util.ViewFinder;

import io.reactivex.rxjava3.core.Observable;

public class InputDataFragment extends BaseFragment {

    public PinViewModel challengeModel;
    public SpokenTextAssistant voiceModel;
    public final CompositeDisposable disposables = new CompositeDisposable();
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_voice_assistant, menu);
        Observable stateUpdates = voiceModel.observeState();
        LambdaObserver observer = new LambdaObserver<>(new CallbackHandler(15, menu), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        stateUpdates.subscribe(observer);
        disposables.add(observer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.input_data_fragment, container, false);

        // The keyboard_input child is bound on its own; a missing view fails at once with its
        // resource name instead of a later null dereference.
        View keyboardInput = ViewFinder.findChildViewById(rootView, R.id.keyboard_input);
        if (keyboardInput == null) {
            String resourceName = rootView.getResources().getResourceName(R.id.keyboard_input);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        InputDialogBinding mBinding = InputDialogBinding.bind(keyboardInput);
        ConstraintLayout layout = (ConstraintLayout) rootView;

        // Links the keypad fragment's buttons and back button into its grid so swipes are handled
        // by that fragment; the screen cannot work without the keypad, hence the exception.
        SecureKeyboardFragment fragment = (SecureKeyboardFragment) getChildFragmentManager()
                .findFragmentById(R.id.keypadFragment);
        if (fragment != null) {
            KeypadBinding binding = fragment.binding;
            binding.gridLayout.buttons = fragment.buttons;
            binding.gridLayout.swipeButton = binding.buttonPinBack;
            binding.gridLayout.setSwipeEnabled(true);
            binding.gridLayout.setSwipeCallback(fragment);
        } else {
            throw new IllegalStateException("InputData Fragment has no keyboard");
        }

        setHasOptionsMenu(true);
        // The vibrator and this fragment are handed to the click handler on the input dialog's
        // button.
        Vibrator v = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);

        ((View) mBinding.button).setOnClickListener(new ClickHandler(4,this, v));
        ((TextInputEditText) mBinding.input).setMaxLines(1);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("Fragment not connected to activity.");
        }
        // Scoping to the activity rather than the fragment lets these view models outlive this
        // view and be shared with sibling fragments.
        ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
        final SessionViewModel pinViewModel = viewModelProvider.get(SessionViewModel.class);
        challengeModel = viewModelProvider.get(PinViewModel.class);
        voiceModel = viewModelProvider.get(SpokenTextAssistant.class);
        AppCallbacks  appCallbacks = new AppCallbacks(9);
        // challenges is a BehaviorSubject, so the subscriber gets the current buffer at once,
        // mapped by AppCallbacks(9), and then every later one; observeOn moves delivery to the
        // main thread before it reaches the input field.
        disposables.add(
                new ObservableMap<>(pinViewModel.challenges, appCallbacks)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackHandler(14, mBinding.input))
        );
        // Reset before observing flag so the observer, which LiveData hands the latest value once
        // the view lifecycle is active, starts from false.
        challengeModel.setFlag(false);

        challengeModel.state.observe(getViewLifecycleOwner(),
                new LiveDataObserver(16, pinViewModel));

        challengeModel.flag.observe(getViewLifecycleOwner(),
                new ActionObserver(15, this));


        ((TextInputLayout) mBinding.inputLayout).setHint(getString(R.string.message_enter_ocra_challenge));
        // The voice assistant is given the same prompt text as the hint.
        voiceModel.text = getString(R.string.message_enter_ocra_challenge);
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() disposes the subscriptions but keeps the container usable for the next
        // onCreateView.
        disposables.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item as consumed; any other item is reported as unhandled.
        if (item.getItemId() == R.id.voice_assistant) {
            voiceModel.toggle();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the voice only when the fragment is being removed, so a temporary pause keeps it;
        // onResume starts it again on every return.
        if (isRemoving()) {
            voiceModel.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        voiceModel.start();
    }
}
