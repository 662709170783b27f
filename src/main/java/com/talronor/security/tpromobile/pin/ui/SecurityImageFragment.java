/*
 * Shows a security-image step of the PIN flow. It binds seven required views by hand, loads an
 * image from the shared InputPinViewModel through a one-shot Rx task, and fills the heading,
 * summary and voice prompt from fragment arguments. Subscriptions from the menu and the image load
 * share one CompositeDisposable, cleared when the view is destroyed. The enter transition is
 * postponed while the view is built. The voice assistant starts on every resume and stops on every
 * pause.
 */
package com.talronor.security.tpromobile.pin.ui;

import android.os.BaseBundle;
import android.os.Bundle;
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

import androidx.lifecycle.ViewModelProvider;

import app.core.ListItemBinding;

import com.talronor.security.tpromobile.OnClickDispatcher;
import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.base.BaseFragment;
import com.talronor.security.tpromobile.base.MultiCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable;
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn;

import inputpin.DeferredTask;

import app.pin.SpokenTextAssistant;

import app.database.CallbackHandler;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import util.ViewFinder;

public class SecurityImageFragment extends BaseFragment {

  public ListItemBinding binding;
  public InputPinViewModel viewModel;
  public SpokenTextAssistant voiceAssistant;

  public final CompositeDisposable disposables = new CompositeDisposable();

  @Override
  public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Add menu
    inflater.inflate(R.menu.menu_voice_assistant, menu);
    // Passes each voice-assistant state, with this menu, to MultiCallback. The subscription is
    // tracked so it ends with the view, and it relies on voiceAssistant having been set in
    // onViewCreated.
    LambdaObserver observer = new LambdaObserver<>(new MultiCallback(11, menu), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
    voiceAssistant.observeState().subscribe(observer);
    disposables.add(observer);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View fragmentView = inflater.inflate(R.layout.security_image_fragment, container, false);

    // id tracks the view currently being looked up, and each successful find moves it on to the
    // next one. So when a check fails, id names the first missing view. For example, if
    // imageViewPinHint and progressBar exist but securityImageAcceptButton does not, the exception
    // names securityImageAcceptButton.
    int id = R.id.imageViewPinHint;
    ImageView pinHintImage = (ImageView) ViewFinder.findChildViewById(fragmentView, R.id.imageViewPinHint);
    if (pinHintImage != null) {
      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(fragmentView, R.id.progressBar);
      if (progressBar != null) {
        id = R.id.securityImageAcceptButton;
        FloatingActionButton acceptButton = (FloatingActionButton) ViewFinder.findChildViewById(fragmentView, R.id.securityImageAcceptButton);
        if (acceptButton != null) {
          id = R.id.textImageDescription;
          TextView descriptionText = (TextView) ViewFinder.findChildViewById(fragmentView, R.id.textImageDescription);
          if (descriptionText != null) {
            id = R.id.textViewError;
            TextView errorText = (TextView) ViewFinder.findChildViewById(fragmentView, R.id.textViewError);
            if (errorText != null) {
              id = R.id.textViewPinHint;
              TextView pinHintText = (TextView) ViewFinder.findChildViewById(fragmentView, R.id.textViewPinHint);
              if (pinHintText != null) {
                id = R.id.textViewSummary;
                TextView summaryText = (TextView) ViewFinder.findChildViewById(fragmentView, R.id.textViewSummary);
                if (summaryText != null) {
                  // Reached only when all seven lookups succeed. The binding gets the root plus
                  // each view in lookup order.
                  binding = new ListItemBinding((RelativeLayout) fragmentView, pinHintImage, progressBar, acceptButton,
                    descriptionText, errorText, pinHintText, summaryText);
                  // Holds back the fragment's enter transition until startPostponedEnterTransition
                  // is called.
                  postponeEnterTransition();
                  setHasOptionsMenu(true);
                  ((FloatingActionButton) binding.menuView).setOnClickListener(new OnClickDispatcher(8, this));
                  return binding.getRoot();
                }
              }
            }
          }
        }
      }
    }
    // Reached only after a lookup returned null.
    String resourceName = fragmentView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    disposables.clear();
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.voice_assistant) {
      voiceAssistant.toggle();
      return true;
    }
    return false;
  }


  @Override
  public final void onPause() {
    super.onPause();
    // Unlike the PIN input screen, the assistant is stopped on every pause, not only when the
    // fragment is removed.
    voiceAssistant.stop();
  }

  @Override
  public final void onResume() {
    super.onResume();
    voiceAssistant.start();
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // requireActivity throws if the fragment is detached. Scoping the provider to the activity
    // yields the same InputPinViewModel instance the PIN input fragment uses.
    final ViewModelProvider provider = new ViewModelProvider(requireActivity());
    viewModel = provider.get(InputPinViewModel.class);
    // DeferredTask runs only when the Single is subscribed. SingleSubscribeOn with the main-thread
    // scheduler moves that subscription, and so the callable, onto the main thread.
    // CallbackHandler then receives the result; an error goes to ON_ERROR_MISSING, which reports
    // it to RxJavaPlugins as unhandled.
    SingleFromCallable imageCallable = new SingleFromCallable<>(new DeferredTask(0, viewModel));
    Single imageSource = new SingleSubscribeOn<>(imageCallable, AndroidSchedulers.mainThread());
    ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new CallbackHandler(17, this), Functions.ON_ERROR_MISSING);
    imageSource.subscribe(observer);
    disposables.add(observer);

    // This is the only place voiceAssistant is assigned here, and onCreateOptionsMenu, onResume
    // and onPause all dereference it.
    voiceAssistant = provider.get(SpokenTextAssistant.class);
    BaseBundle arguments = getArguments();
    // A missing HEADING or SUMMARY key gives 0, and setText(0) then throws
    // Resources.NotFoundException.
    if (arguments != null) {
      voiceAssistant.text = getString(arguments.getInt("VOICE_ASSISTANT_MSG"));
      binding.textViewWhen.setText(arguments.getInt("HEADING"));
      ((TextView) binding.notification).setText(arguments.getInt("SUMMARY"));
    }
  }

  /**
   * Each of the ten rows holds three resource ids in fixed order: the line-art drawable, its
   * color, then the city-name string. Code that indexes a row must keep this column order.
   */
  public static final int[][] SECURITY_IMAGES = new int[][]{
    {R.drawable.line_art_barcelona, R.color.color_pin_barcelona, R.string.pin_barcelona},
    {R.drawable.line_art_moscow, R.color.color_pin_moscow, R.string.pin_moscow},
    {R.drawable.line_art_new_york, R.color.color_pin_new_york, R.string.pin_new_york},
    {R.drawable.line_art_paris, R.color.color_pin_paris, R.string.pin_paris},
    {R.drawable.line_art_rio_de_janeiro, R.color.color_pin_rio_de_janeiro, R.string.pin_rio_de_janeiro},
    {R.drawable.line_art_rome, R.color.color_pin_rome, R.string.pin_rome},
    {R.drawable.line_art_sydney, R.color.color_pin_sydney, R.string.pin_sydney},
    {R.drawable.line_art_agra, R.color.color_pin_agra, R.string.pin_agra},
    {R.drawable.line_art_beijing, R.color.color_pin_beijing, R.string.pin_beijing},
    {R.drawable.line_art_london, R.color.color_pin_london, R.string.pin_london}
  };
}
