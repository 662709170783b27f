package com.talronor.security.tpromobile.u2f;

import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.authorization.AuthenticationsFragment;
import app.database.CallbackHandler;

import com.talronor.security.tpromobile.ActionObserver;
import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.SharedViewModel;
import com.talronor.security.tpromobile.base.BaseActivity;
import com.talronor.security.tpromobile.base.LaunchOptionsProvider;
import com.talronor.security.tpromobile.db.AppData;
import com.talronor.security.tpromobile.db.AppDataOTP;
import com.talronor.security.tpromobile.db.AppDataTokenWrapper;
import com.talronor.security.tpromobile.result_contracts.RequestPinContract;
import com.talronor.security.tpromobile.result_contracts.RequestPinParams;
import com.talronor.security.tpromobile.u2fotp.model.TokenDataWrapper;

/**
 * One token's screen for an action picked in the list (intent action = Action name, token in
 * "EXTRA_APP_DATA"). A token's codes are listed; removal opens the removal screen; a legacy OTP
 * application is first offered the migration under a PIN.
 */
public class U2FAppActivity extends BaseActivity implements LaunchOptionsProvider {
    public static int INIT_MARKER;
    public static int REQUEST_CODE;

    public enum Action {
        ADD,
        GENERATE,
        OCRA,
        REMOVE
    }

    /** The token of this screen and the action asked for. */
    public static final class AppViewModel extends ViewModel {
        public final MutableLiveData<AppData> token = new MutableLiveData<>();
        public final MutableLiveData<AppDataOTP> selectedToken = new MutableLiveData<>();
        public Action action;
    }

    public AppViewModel viewModel;
    public ActivityResultLauncher<RequestPinParams> requestPinLauncher;
    public U2fSession u2fSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u2f_app);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The PIN of a migration (the legacy application's PIN) migrates it (CallbackHandler 21 reads u2fSession).
        requestPinLauncher = registerForActivityResult(new RequestPinContract(), new CallbackHandler(21, this));

        viewModel = new ViewModelProvider(this).get(AppViewModel.class);
        viewModel.action = Action.valueOf(getIntent().getAction());
        AppData appData = (AppData) getIntent().getSerializableExtra("EXTRA_APP_DATA");
        viewModel.token.setValue(appData);
        serialNumber = appData.getSerial();
        setTitle(appData.getLabel());

        // Removal, and any action on a legacy application, go through the selected token.
        boolean legacy = appData instanceof AppDataOTP && !(appData instanceof AppDataTokenWrapper);
        if (legacy) {
            u2fSession = new U2fSession(getApplication(),
                    new AppDataTokenWrapper(new TokenDataWrapper((AppDataOTP) appData, appData.getSerial())));
        }
        if (viewModel.action == Action.REMOVE || legacy) {
            viewModel.selectedToken.observe(this, new ActionObserver(17, this));
            viewModel.selectedToken.setValue((AppDataOTP) appData);
        } else if (savedInstanceState == null) {
            SharedViewModel shared = new ViewModelProvider(this).get(SharedViewModel.class);
            shared.tokenId.setValue(serialNumber);
            shared.liveString.setValue(appData.getLabel());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentFrame, new AuthenticationsFragment())
                    .commit();
        }
    }

    @Override
    public ActivityOptionsCompat getLaunchOptions() {
        return ActivityOptionsCompat.makeSceneTransitionAnimation(this);
    }
}
