/*
 * Screen that generates API tokens for the web token whose serial arrives in the EXTRA_WEB_TOKEN
 * extra. A TokenViewModel built for that token drives the work. onCreate subscribes to the view
 * model's server responses, loading state and errors, binds the layout, and then either
 * authenticates at once or waits for a tap on the accept button. finishWithResponse hands a server
 * response back to the caller as RESULT_OK and, if a SIGN_ID extra was given, opens AuthActivity
 * for that signing request. A voice assistant view model is stopped on pause and started, or made
 * to speak, on resume, and all Rx subscriptions are disposed in onDestroy.
 */
package com.talronor.security.tpromobile.tokens;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.emoji2.text.l_2;
import androidx.lifecycle.ViewModelProvider;

import app.tokens.ActionConsumer;
import app.tokens.AuthenticationFlow;
import app.tokens.GenerateTokensCallback;
import app.tokens.TokenErrorHandler;
import app.tokens.TokenViewModelFactory;
import app.tokens.VoiceAssistantAuthorization;

import app.authorization.TaggedCallback;

import app.core.BindingHolder;
import app.core.ResultLayoutBinding;

import app.fingerprint.FingerprintActivator;

import app.signing.TextViewFactory;

import app.viewmodel.TokenViewModel;

import com.talronor.security.tpromobile.OnClickDispatcher;
import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.auth.AuthActivity;
import com.talronor.security.tpromobile.base.BaseActivity;
import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.operations.authenticate.data.NoneAuthMethod;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobile.result_contracts.RequestPinContract;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.rxjava3.internal.observers.LambdaObserver;

import io.reactivex.rxjava3.core.Observable;

import util.ViewFinder;

public class GenerateApiTokensActivity extends BaseActivity {

    public static int DEFAULT_VALUE;

    public TokenViewModel viewModel;
    public VoiceAssistantAuthorization voiceAssistant;
    public MenuItem voiceAssistantItem;
    public FingerprintActivator contentHelper;
    public BindingHolder binding;
    /**
     * Collects every subscription made here so that onDestroy can end them together.
     */
    public final io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    public ActivityResultLauncher resultLauncher;

    public GenerateApiTokensActivity() {
        super();
        final RequestPinContract contract = new RequestPinContract();
        // Registering for a result must happen before the activity is created, which is why this
        // runs in the constructor rather than in onCreate.
        resultLauncher = this.registerForActivityResult(contract, new GenerateTokensCallback(this));
    }

    public final void finishWithResponse(ServerResponse response) {
        final Intent resultIntent = new Intent();
        // The response travels under SERVER_RESPONSE_EXTRA with RESULT_OK, which the launching
        // activity receives once this one finishes.
        resultIntent.putExtra("SERVER_RESPONSE_EXTRA", response);
        this.setResult(Activity.RESULT_OK, resultIntent);

        ((FloatingActionButton) binding.content).show();

        // Runs a task on the main thread half a second (500 ms) later.
        new Handler(getMainLooper()).postDelayed(new l_2(5, this), 500L);

        final Intent intent = this.getIntent();
        // The flow continues to AuthActivity only when the launching intent carried a signing id,
        // and it passes the same token serial and signing id on.
        if (intent.hasExtra("SIGN_ID")) {
            final Intent signingIntent = new Intent(this, AuthActivity.class);
            signingIntent.putExtra("TOKEN_SERIAL", intent.getStringExtra("EXTRA_WEB_TOKEN"));
            signingIntent.putExtra("SIGN_ID", intent.getStringExtra("SIGN_ID"));
            startActivity(signingIntent);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Serial of the web token to work on. It is null if the extra is absent, and it is handed
        // as is to the view model factory.
        final String serverToken = this.getIntent().getStringExtra("EXTRA_WEB_TOKEN");

        // Scoped to this activity through ViewModelProvider, so it survives configuration changes
        // along with viewModel.
        voiceAssistant = new ViewModelProvider(this).get(VoiceAssistantAuthorization.class);

        final Application application = this.getApplication();
        final TokenViewModelFactory factory = new TokenViewModelFactory(application,
                serverToken
        );
        viewModel = (new ViewModelProvider(this.getViewModelStore(), factory)).get(TokenViewModel.class);

        // Each stream is observed on the main thread, and each observer is kept in disposables,
        // on which onDestroy calls dispose().
        final Observable serverResponses = viewModel.serverResponses.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
        // Because of ON_ERROR_MISSING, an error on this stream is not handled here; it is passed
        // to RxJavaPlugins as OnErrorNotImplementedException.
        final LambdaObserver responseObserver = new LambdaObserver<>(new GenerateTokensCallback(this),
                io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION, io.reactivex.rxjava3.internal.functions.Functions.emptyConsumer());
        serverResponses.subscribe(responseObserver);
        disposables.add(responseObserver);

        final Observable loading = viewModel.loading.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
        // Loading values go to AuthenticationFlow, which holds this activity.
        final LambdaObserver loadingObserver = new LambdaObserver<>(new AuthenticationFlow(this),
                io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION, io.reactivex.rxjava3.internal.functions.Functions.emptyConsumer());
        loading.subscribe(loadingObserver);
        disposables.add(loadingObserver);

        final Observable errors = viewModel.errors.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
        // Errors emitted as items by viewModel.errors go to TokenErrorHandler; a terminal stream
        // error is a separate case and still reaches ON_ERROR_MISSING.
        final LambdaObserver errorObserver = new LambdaObserver<>(new TokenErrorHandler(this),
                io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION, io.reactivex.rxjava3.internal.functions.Functions.emptyConsumer());
        errors.subscribe(errorObserver);
        disposables.add(errorObserver);

        // Inflated without a parent; its root becomes the content view further down.
        final View view = getLayoutInflater().inflate(R.layout.generate_api_tokens_activity, null, false);
        // missingId always holds the id about to be looked up, so if a lookup returns null the
        // exception below names that view. For example, if the app bar is found but fabAccept is
        // not, the exception reports fabAccept.
        int missingId = R.id.appbar;
        final AppBarLayout appBar = (AppBarLayout) ViewFinder.findChildViewById(view, R.id.appbar);
        if (appBar != null) {
            missingId = R.id.fabAccept;
            final FloatingActionButton fabAccept = (FloatingActionButton) ViewFinder.findChildViewById(view, R.id.fabAccept);
            if (fabAccept != null) {
                missingId = R.id.result_hover;
                final View resultHoverView = ViewFinder.findChildViewById(view, R.id.result_hover);
                if (resultHoverView != null) {
                    final ResultLayoutBinding resultHover = ResultLayoutBinding.bind(resultHoverView);
                    missingId = R.id.tex;
                    final NestedScrollView scrollView = (NestedScrollView) ViewFinder.findChildViewById(view, R.id.tex);
                    if (scrollView != null) {
                        missingId = R.id.toolbar;
                        final Toolbar toolbar = (Toolbar) ViewFinder.findChildViewById(view, R.id.toolbar);
                        if (toolbar != null) {
                            // The layout root must be a CoordinatorLayout, or this cast throws
                            // ClassCastException.
                            final CoordinatorLayout root = (CoordinatorLayout) view;
                            // Judging by how the fields are used below, root is the content view,
                            // action is the toolbar, content is the accept button and payload is
                            // the result overlay binding.
                            binding = new BindingHolder(root, appBar, fabAccept, resultHover, scrollView,
                                    toolbar, 3);
                            this.setContentView((CoordinatorLayout) binding.root);
                            this.setSupportActionBar((Toolbar) binding.action);
                            // Checked for null because getSupportActionBar can return null.
                            final androidx.appcompat.app.ActionBar supportActionBar = this.getSupportActionBar();
                            if (supportActionBar != null) {
                                supportActionBar.setHomeButtonEnabled(true);
                                supportActionBar.setDisplayHomeAsUpEnabled(true);
                                supportActionBar.setDisplayShowHomeEnabled(true);
                            }

                            ((ResultLayoutBinding) binding.payload).getRoot().setVisibility(View.INVISIBLE);
                            ((TextSwitcher) ((ResultLayoutBinding) binding.payload).textSwitcher).setFactory(
                                    new TextViewFactory(this, 2)
                            );
                            ((TextSwitcher) ((ResultLayoutBinding) binding.payload).textSwitcher).setInAnimation(
                                    AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom)
                            );
                            ((TextSwitcher) ((ResultLayoutBinding) binding.payload).textSwitcher).setOutAnimation(
                                    AnimationUtils.loadAnimation(this, R.anim.slide_out_top)
                            );

                            // A key that needs no user authentication lets the tokens be generated at once.
                            if (viewModel.webToken.hasKey(KeyParameters.KeyType.EC,
                                    new NoneAuthMethod())) {
                                // Authenticates with NoneAuthMethod immediately, matching the key
                                // found above, so no tap on the accept button is needed.
                                viewModel.authenticate(new ActionConsumer(0), new NoneAuthMethod());
                            } else {
                                ((FloatingActionButton) binding.content).setOnClickListener(
                                        new OnClickDispatcher(9, this)
                                );
                            }
                            // Returning here skips the exception below, which is reached only when
                            // a required view is missing.
                            return;
                        }
                    }
                }
            }
        }
        // The message uses the full resource name of missingId, in the package:id/name form.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Subscribes a TaggedCallback holding this menu to the voice assistant's state, and keeps
        // the subscription in disposables.
        this.getMenuInflater().inflate(R.menu.menu_voice_assistant, menu);
        final Observable states = voiceAssistant.observeState();
        final LambdaObserver menuObserver = new LambdaObserver<>(new TaggedCallback(2, this, menu),
                io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION, io.reactivex.rxjava3.internal.functions.Functions.emptyConsumer());
        states.subscribe(menuObserver);
        disposables.add(menuObserver);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Disposes all collected subscriptions. Anything added to a disposed CompositeDisposable
        // is disposed at once, so later subscriptions cannot outlive the activity.
        disposables.dispose();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Consumes only the voice assistant item, toggling it; all other items go to the
        // superclass.
        if (item.getItemId() == R.id.voice_assistant) {
            voiceAssistant.toggle();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stops the assistant whenever the screen leaves the foreground; onResume starts it again.
        voiceAssistant.stop();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // loading may hold no value yet, so null counts as not loading. While loading, the
        // assistant speaks the please-wait message instead of starting.
        if (viewModel.loading.getValue() != null && viewModel.loading.getValue()) {
            voiceAssistant.speak(this.getText(R.string.message_voice_assistant_please_wait).toString());
        } else {
            voiceAssistant.start();
        }
    }

    public androidx.core.app.ActivityOptionsCompat getLaunchOptions() {
        // Scene-transition options with no shared elements, for launching another activity from
        // this one.
        return androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(this);
    }
}
