/*
 * Shows the PIN entry screen. It inflates the layout, wires a secure keypad into a swipeable grid,
 * and connects the input widgets to view models shared with the host activity. Rx subscriptions
 * made in onCreateView and onCreateOptionsMenu go into one CompositeDisposable, which is cleared
 * in onDestroyView. Fragment arguments set the hint, the clear-PIN flag and the voice prompt, and
 * the activity intent supplies the legacy-token flag. The voice assistant is started on every
 * resume but stopped only when the fragment is being removed.
 */
package com.talronor.security.tpromobile.pin.ui;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.n_2;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.core.InputDialogBinding;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.base.BaseFragment;
import com.talronor.security.tpromobile.base.MultiCallback;
import com.talronor.security.tpromobile.ActionObserver;
import com.talronor.security.tpromobile.ObserverDispatcher;
import com.talronor.security.tpromobile.pin.ui.keyboard.SecureKeyboardFragment;
import com.talronor.security.tpromobile.CallbackAdapter;
import com.talronor.security.tpromobile.widgets.SwipeGridLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap;

import inputpin.VoiceIconUpdater;

import app.pin.SpokenTextAssistant;

import app.database.CallbackHandler;

import app.signing.ClickHandler;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import app.pin2.PinViewModel;

import util.ViewFinder;

public class InputPinFragment extends BaseFragment {

  public n_2 binding;
  public InputPinViewModel viewModel;
  public SpokenTextAssistant voiceAssistant;
  public PinViewModel pinStateModel;

  /**
   * clear() ends the held subscriptions but leaves the container usable, so a recreated view can
   * add to it again.
   */
  public final CompositeDisposable disposables = new CompositeDisposable();

  public static final int DEFAULT_INDEX = 0;

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Add menu
    inflater.inflate(R.menu.menu_voice_assistant, menu);
    // Feeds each voice-assistant state into VoiceIconUpdater with this menu. The subscription is
    // tracked so it ends with the view. This relies on voiceAssistant having been assigned in
    // onCreateView.
    LambdaObserver observer = new LambdaObserver<>(new VoiceIconUpdater(0, menu), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
    voiceAssistant.observeState().subscribe(observer);
    disposables.add(observer);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View fragmentView = inflater.inflate(R.layout.input_pin_fragment, container, false);

    // Throws with the resource name of the missing id, so a layout mismatch is reported as soon as
    // the view is inflated.
    View keyboardInput = ViewFinder.findChildViewById(fragmentView, R.id.keyboard_input);
    if (keyboardInput == null) {
      String resourceName = fragmentView.getResources().getResourceName(R.id.keyboard_input);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    binding = new n_2(2, (ConstraintLayout) fragmentView, InputDialogBinding.bind(keyboardInput));

    // The keypad is a child fragment declared in the layout, so it is looked up in the child
    // fragment manager. The grid receives the keypad's buttons and back button and reports swipes
    // to the keypad; without a keypad the view cannot be built.
    SecureKeyboardFragment secureKeyboard = (SecureKeyboardFragment) getChildFragmentManager().findFragmentById(R.id.keypadFragment);

    if (secureKeyboard != null) {
      SwipeGridLayout swipeContainer = secureKeyboard.binding.gridLayout;
      swipeContainer.buttons = secureKeyboard.buttons;
      swipeContainer.swipeButton = secureKeyboard.binding.buttonPinBack;
      swipeContainer.setSwipeEnabled(true);
      swipeContainer.setSwipeCallback(secureKeyboard);
    } else {
      throw new IllegalStateException("InputPin Fragment has no keyboard");
    }

    setHasOptionsMenu(true);
    // Vibrate on accept
    Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
    ((Button) ((InputDialogBinding) binding.c).button).setOnClickListener(new ClickHandler(5, this, vibrator));

    // Getting the view models from the activity's ViewModelProvider means every fragment of that
    // activity shares the same InputPinViewModel, PinViewModel and SpokenTextAssistant.
    FragmentActivity activity = getActivity();

    if (activity != null) {
      final ViewModelProvider provider = new ViewModelProvider(activity);
      viewModel = provider.get(InputPinViewModel.class);
      pinStateModel = provider.get(PinViewModel.class);
      voiceAssistant = provider.get(SpokenTextAssistant.class);
    } else {
      throw new IllegalStateException("Fragment not connected to activity.");
    }

    // Typed text is moved to the main thread before reaching CallbackHandler, which holds the
    // message TextView; views may only be changed on that thread.
    Observable pinInput = viewModel.pinInputSubject.observeOn(AndroidSchedulers.mainThread());
    disposables.add(pinInput.subscribe(new CallbackHandler(16, (TextView) ((InputDialogBinding) binding.c).message)));
    // Each PinBuffer is mapped through MultiCallback with the view model, then delivered on the
    // main thread to CallbackAdapter with the input field. Because pinValidation is a
    // BehaviorSubject, the current buffer arrives immediately on subscribe.
    Observable pinValidation = new ObservableMap<>(viewModel.pinValidation, new MultiCallback(10, viewModel)).observeOn(AndroidSchedulers.mainThread());
    disposables.add(pinValidation.subscribe(new CallbackAdapter(9, (TextInputEditText) ((InputDialogBinding) binding.c).input)));
    pinStateModel.setFlag(false);
    // Observing with getViewLifecycleOwner stops these observers when the view is destroyed, so
    // they do not pile up across view recreations.
    pinStateModel.state.observe(getViewLifecycleOwner(), new ActionObserver(16, viewModel));
    pinStateModel.flag.observe(getViewLifecycleOwner(), new ObserverDispatcher(13, this));

    BaseBundle arguments = getArguments();

    // Without arguments, none of these fields are set, including legacyToken. With arguments, a
    // missing INPUT_PIN_HINT or VOICE_ASSISTANT_MSG key gives 0 from getInt, and getString(0)
    // throws Resources.NotFoundException.
    if (arguments != null) {
      ((TextInputLayout) ((InputDialogBinding) binding.c).inputLayout).setHint(getString(arguments.getInt("INPUT_PIN_HINT")));
      viewModel.clearPin = arguments.getBoolean("CLEAR_PIN", false);
      viewModel.legacyToken = requireActivity().getIntent().getBooleanExtra("LEGACY_TOKEN", false);
      voiceAssistant.text = getString(arguments.getInt("VOICE_ASSISTANT_MSG"));
    }

    return binding.c();
  }


  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    disposables.clear();
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.voice_assistant:
        voiceAssistant.toggle();
        return true;
      default:
        return false;
    }
  }

  @Override
  public final void onPause() {
    super.onPause();
    // A pause that does not remove the fragment leaves the assistant running, while onResume calls
    // start on every return.
    if (isRemoving()) {
      voiceAssistant.stop();
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    voiceAssistant.start();
  }
}
