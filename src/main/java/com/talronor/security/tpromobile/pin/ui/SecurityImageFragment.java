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

import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn;

import actions.SecurityImageCallable;

import app.pin.SpokenTextAssistant;

import app.database.CallbackHandler;

import na.a_2;

import t5.p;

/**
 * Shows the security image for the PIN flow and loads it asynchronously through the shared
 * InputPinViewModel.
 */
public class SecurityImageFragment extends BaseFragment {

  public ListItemBinding binding;
  public InputPinViewModel viewModel;
  public SpokenTextAssistant voiceAssistant;

  public final a_2 disposables = new a_2();

  @Override
  public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Add menu
    inflater.inflate(R.menu.menu_voice_assistant, menu);
    LambdaObserver observer = new LambdaObserver<>(new MultiCallback(11, menu), qa.a_2.d, qa.a_2.b);
    voiceAssistant.getText().b(observer);
    disposables.a(observer);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View fragmentView = inflater.inflate(R.layout.security_image_fragment, container, false);

    // id tracks the view currently being looked up, so the exception after the nested checks names
    // the first missing view.
    int id = R.id.imageViewPinHint;
    ImageView pinHintImage = (ImageView) p.i(fragmentView, R.id.imageViewPinHint);
    if (pinHintImage != null) {
      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) p.i(fragmentView, R.id.progressBar);
      if (progressBar != null) {
        id = R.id.securityImageAcceptButton;
        FloatingActionButton acceptButton = (FloatingActionButton) p.i(fragmentView, R.id.securityImageAcceptButton);
        if (acceptButton != null) {
          id = R.id.textImageDescription;
          TextView descriptionText = (TextView) p.i(fragmentView, R.id.textImageDescription);
          if (descriptionText != null) {
            id = R.id.textViewError;
            TextView errorText = (TextView) p.i(fragmentView, R.id.textViewError);
            if (errorText != null) {
              id = R.id.textViewPinHint;
              TextView pinHintText = (TextView) p.i(fragmentView, R.id.textViewPinHint);
              if (pinHintText != null) {
                id = R.id.textViewSummary;
                TextView summaryText = (TextView) p.i(fragmentView, R.id.textViewSummary);
                if (summaryText != null) {
                  binding = new ListItemBinding((RelativeLayout) fragmentView, pinHintImage, progressBar, acceptButton,
                    descriptionText, errorText, pinHintText, summaryText);
                  o().n = true;
                  k0();
                  ((FloatingActionButton) binding.menuIcon).setOnClickListener(new OnClickDispatcher(8, this));
                  return binding.getRoot();
                }
              }
            }
          }
        }
      }
    }
    // Reached only when a lookup returned null; id then holds that view's ID.
    String resourceName = fragmentView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @Override
  public final void J() {
    super.J();
    disposables.dispose();
  }

  @Override
  public final boolean O(MenuItem item) {
    if (item.getItemId() == R.id.voice_assistant) {
      voiceAssistant.start();
      return true;
    }
    return false;
  }


  @Override
  public final void P() {
    super.P();
    voiceAssistant.resume();
  }

  @Override
  public final void R() {
    super.R();
    voiceAssistant.pause();
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // viewModel must be set before the callable is built, because the callable is given it.
    final ViewModelProvider provider = new ViewModelProvider(f0());
    viewModel = provider.get(InputPinViewModel.class);
    xa.a_2 imageCallable = new xa.a_2<>(new SecurityImageCallable(0, viewModel));
    // SingleSubscribeOn runs the subscription to the callable on the scheduler from la.b_2.a().
    ma.o_2 imageSource = new SingleSubscribeOn<>(imageCallable, la.b_2.a());
    ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new CallbackHandler(17, this), qa.a_2.d);
    imageSource.a(observer);
    // Kept in disposables so J() disposes the load if the view goes away before the result
    // arrives.
    disposables.a(observer);

    // voiceAssistant is null until this line. onCreateOptionsMenu, O, P and R all dereference it.
    voiceAssistant = provider.get(SpokenTextAssistant.class);
    BaseBundle arguments = this.f;
    if (arguments != null) {
      voiceAssistant.text = A(arguments.getInt("VOICE_ASSISTANT_MSG"));
      // HEADING and SUMMARY must hold string resource IDs, because they are passed straight to
      // setText(int).
      binding.whenText.setText(arguments.getInt("HEADING"));
      ((TextView) binding.badge).setText(arguments.getInt("SUMMARY"));
    }
  }

  /**
   * Ten rows, each holding a line-art drawable, its colour and its label string, in that order.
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
