package com.talronor.security.tpromobile.fcm.securemessage;

import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.base.LaunchOptionsProvider;
import com.talronor.security.tpromobile.base.MultiCallback;

import app.contracts.GenerateApiTokensContract;

import app.database.CallbackHandler;
import app.securemessage.SecureMessageResponseHandler;
import app.securemessage.SecureMessageViewModel;
import app.securemessage.SecureMessageViewModelFactory;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * A secure message, opened from its push notification or the drafts list (extras "messageId",
 * "TOKEN_SERIAL"): the message's fragment, or the error fragment.
 */
public class SecureMessageActivity extends AppCompatActivity implements LaunchOptionsProvider {
    public static int INIT_MARKER;

    public SecureMessageViewModel viewModel;
    public final CompositeDisposable disposables = new CompositeDisposable();
    /** Asks for new web tokens; the ServerResponse goes to SecureMessageResponseHandler. */
    public final ActivityResultLauncher<String> webTokenHandler =
            registerForActivityResult(new GenerateApiTokensContract(), new SecureMessageResponseHandler(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_message);
        viewModel = new ViewModelProvider(this, new SecureMessageViewModelFactory(getApplication(), getIntent())).get(SecureMessageViewModel.class);
        disposables.add(viewModel.messageSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackHandler(11, this)));
        disposables.add(viewModel.errorSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new SecureMessageResponseHandler(this)));
        // A token whose API tokens must be generated anew goes to GenerateApiTokensActivity (MultiCallback kind 6).
        disposables.add(viewModel.tokenSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new MultiCallback(6, this)));
    }

    /** Shows the message's fragment or the error fragment. */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public ActivityOptionsCompat getLaunchOptions() {
        return ActivityOptionsCompat.makeSceneTransitionAnimation(this);
    }

    public ActivityOptionsCompat j() {
        return getLaunchOptions();
    }
}
