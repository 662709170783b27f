/*
 * Holds the token-list state: whether a draco token is pending or active, the refresh results, and
 * status codes. On construction it scans stored tokens once for the draco flag, then registers two
 * local broadcast receivers that raise or clear that flag. It also observes its own resultLiveData
 * forever through ActionObserver kind 0, which calls onTokenResult. reloadWebTokens feeds that
 * LiveData; for successful inactive or rejected tokens, onTokenResult removes the stored key and
 * broadcasts a deactivation, which the deactivation receiver turns into a cleared flag and a
 * toast. onCleared undoes the observer and both receivers.
 */
package com.talronor.security.tpromobile;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Pair;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.token.storage.SharedPrefsTokenStorage;
import storage.TokenStorage;
import app.tokens.TokenRequestPipeline;

import com.talronor.security.tpromobile.model.enums.TokenStatus;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobilesdk.base.ErrorCannotReadFromStorage;
import com.talronor.security.tpromobilesdk.base.ErrorElementNotFoundInStorage;

import java.util.Iterator;

public final class TokenListViewModel extends AndroidViewModel {
    /**
     * One success flag and token per refresh outcome, watched by resultObserver.
     */
    public final androidx.lifecycle.MutableLiveData<Pair<Boolean, TokenData>> resultLiveData;
    /**
     * Filled through LiveDataSetter kind 0 with setValue, so values must arrive on the main
     * thread.
     */
    public final androidx.lifecycle.MutableLiveData<Integer> statusCode = new androidx.lifecycle.MutableLiveData<>();
    /**
     * Starts from the stored-token scan below and is later raised or cleared by the two broadcast
     * receivers.
     */
    public final androidx.lifecycle.MutableLiveData<Boolean> dracoActiveLiveData = new androidx.lifecycle.MutableLiveData<>();
    private final BroadcastReceiver confirmationReceiver;
    private final BroadcastReceiver deactivationReceiver;
    private final ActionObserver resultObserver;

    public TokenListViewModel(Application application) {
        super(application);
        new androidx.lifecycle.MutableLiveData<>();
        this.resultLiveData = new androidx.lifecycle.MutableLiveData<>();
        TokenStorage tokenStorage = new TokenStorage(application);
        boolean z = false;
        Iterator<String> it = tokenStorage.listKeys().iterator();
        // true once any draco token is waiting for activation or active
        while (it.hasNext()) {
            String next = it.next();
            try {
                // A token that fails to load is skipped and does not affect the flag.
                TokenData tokenData = tokenStorage.load(next);
                if ("draco".equals(tokenData.getType())) {
                    TokenStatus status = ((WebTokenData) tokenData).getStatus();
                    if (status == TokenStatus.WAITING_FOR_ACTIVATION || status == TokenStatus.ACTIVE) {
                        z = true;
                        break;
                    }
                }
            } catch (ErrorElementNotFoundInStorage | ErrorCannotReadFromStorage e2) {
                e2.getMessage();
            }
        }
        // setValue requires the view model to be built on the main thread.
        this.dracoActiveLiveData.setValue(Boolean.valueOf(z));
        LocalBroadcastManager localBroadcaster = LocalBroadcastManager.getInstance(application);
        this.confirmationReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                // Only a TokenType extra of draco raises the flag. A missing extra or any other
                // type leaves it as it is, and this receiver never clears it.
                String stringExtra = intent.getStringExtra("TokenType");
                if (stringExtra == null) {
                    return;
                }
                if (stringExtra.equals("draco")) {
                    TokenListViewModel.this.dracoActiveLiveData.setValue(Boolean.TRUE);
                }
            }
        };
        localBroadcaster.registerReceiver(this.confirmationReceiver, new IntentFilter("CONFIRMATION_COMPLETE_ACTION"));
        this.deactivationReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                String stringExtra = intent.getStringExtra("TokenInfo");
                // Any deactivation broadcast clears the flag whatever the token type, then toasts
                // the issuer from TokenInfo; duration 0 is Toast.LENGTH_SHORT.
                TokenListViewModel.this.dracoActiveLiveData.setValue(Boolean.FALSE);
                Toast.makeText(context, context.getString(R.string.token_deactivation_info, stringExtra), 0).show();
            }
        };
        localBroadcaster.registerReceiver(this.deactivationReceiver, new IntentFilter("DEACTIVATION_COMPLETE_ACTION"));
        // observeForever has no lifecycle owner, so the observer stays registered until onCleared
        // removes it.
        this.resultObserver = new ActionObserver(0, this);
        this.resultLiveData.observeForever(this.resultObserver);
    }

    /**
     * Acts only on TRUE with a non-null token. Inactive or rejected tokens are removed from
     * SharedPrefsTokenStorage by serial, and a broadcast carries the issuer. Every successful
     * token, whatever its status, then triggers the Refresh U2F List broadcast.
     */
    public static void onTokenResult(TokenListViewModel tokenListViewModel, Pair pair) {
        Boolean bool = (Boolean) pair.first;
        TokenData tokenData = (TokenData) pair.second;
        SharedPrefsTokenStorage keyStorage = new SharedPrefsTokenStorage(tokenListViewModel.getApplication().getApplicationContext());
        if (Boolean.TRUE.equals(bool) && tokenData != null) {
            TokenStatus status = tokenData.getStatus();
            if (TokenStatus.INACTIVE.equals(status) || TokenStatus.REJECTED.equals(status)) {
                try {
                    keyStorage.remove(tokenData.getSerial());
                    Intent intent = new Intent("DEACTIVATION_COMPLETE_ACTION");
                    intent.putExtra("TokenInfo", tokenData.getIssuer());
                    LocalBroadcastManager.getInstance(tokenListViewModel.getApplication().getApplicationContext()).sendBroadcast(intent);
                } catch (ErrorElementNotFoundInStorage unused) {
                    // A missing key skips the deactivation broadcast, but the list refresh below
                    // still goes out.
                    tokenData.getSerial();
                }
            }
            LocalBroadcastManager.getInstance(tokenListViewModel.getApplication()).sendBroadcast(new Intent("Refresh U2F List"));
        }
    }

    @Override
    public final void onCleared() {
        // Undoes each registration made in the constructor. LocalBroadcastManager keeps receivers
        // until they are unregistered.
        this.resultLiveData.removeObserver(this.resultObserver);
        LocalBroadcastManager localBroadcaster = LocalBroadcastManager.getInstance(this.getApplication());
        localBroadcaster.unregisterReceiver(this.confirmationReceiver);
        localBroadcaster.unregisterReceiver(this.deactivationReceiver);
    }

    /**
     * Refreshes every stored web token. Successes and failures go to resultLiveData, the HTTP status of a failure to
     * statusCode.
     */
    public final void reloadWebTokens() {
        TokenRequestPipeline pipeline = new TokenRequestPipeline(this.getApplication());
        RequestResultConsumer onSuccess = new RequestResultConsumer(0, this);
        RequestFailureConsumer onFailure = new RequestFailureConsumer(0, this);
        LiveDataSetter onCount = new LiveDataSetter(this.statusCode, 0);
        TokenStorage tokenStorage = new TokenStorage(pipeline.context);
        // Only WebTokenData entries are refreshed; other stored tokens are skipped.
        for (String key : tokenStorage.listKeys()) {
            try {
                TokenData tokenData = tokenStorage.load(key);
                if (tokenData instanceof WebTokenData) {
                    // Each token runs its own flow with its current status, and all of them share
                    // the same three consumers.
                    pipeline.runTokenFlow(tokenData, tokenData.getStatus(), onSuccess, onFailure, onCount);
                }
            } catch (ErrorElementNotFoundInStorage | ErrorCannotReadFromStorage e2) {
                // An unreadable token counts as a failure with a null token, which onTokenResult
                // ignores because its flag is FALSE.
                onFailure.accept(null);
            }
        }
    }
}
