/*
 * Drives the start of token generation on GenerateApiTokensActivity. As an Action, run() chooses
 * how to authenticate, preferring a fingerprint-protected EC key over a password-protected one. As
 * a Consumer, accept reacts to a progress flag by hiding the action button and showing the result
 * panel in a busy state. TokenErrorHandler.run later reverses that state.
 */
package app.tokens;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.Toast;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.operations.authenticate.data.FingerprintAuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.PasswordAuthMethod;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobile.tokens.GenerateApiTokensActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.core.ResultLayoutBinding;
import app.signing.TaskConsumer;
import colors.ContextColors;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

/* From lambda */
public final class AuthenticationFlow implements Consumer, Action {
    public final GenerateApiTokensActivity activity;

    public AuthenticationFlow(GenerateApiTokensActivity generateApiTokensActivity) {
        this.activity = generateApiTokensActivity;
    }

    @Override
    public final void accept(Object obj) {
        GenerateApiTokensActivity activity = this.activity;
        Object bool = (Boolean) obj;
        int i = GenerateApiTokensActivity.DEFAULT_VALUE;
        // Boolean.TRUE.equals treats null like false, so only an explicit true changes the UI, and
        // false leaves the current state alone.
        if (Boolean.TRUE.equals(bool)) {
            ((FloatingActionButton) activity.binding.content).hide();
            ((FloatingActionButton) activity.binding.content).setClickable(false);

            ((ProgressBar) ((ResultLayoutBinding) activity.binding.payload).progressBar).setVisibility(View.VISIBLE);
            // The result panel is then tinted with the accent color and made visible with the
            // in-progress text. TokenErrorHandler tints the same panel red on failure.
            Object lock = ContextColors.LOCK;
            ((ResultLayoutBinding) activity.binding.payload).getRoot().setBackgroundColor(ContextColors.Resolver.getColor(activity, R.color.color_accent));
            ((ResultLayoutBinding) activity.binding.payload).getRoot().setVisibility(View.VISIBLE);
            ((TextSwitcher) ((ResultLayoutBinding) activity.binding.payload).textSwitcher).setText(activity.getString(R.string.operation_in_progress));
        }
    }

    @Override
    public final void run() {
        GenerateApiTokensActivity generateApiTokensActivity = this.activity;
        WebTokenData webTokenData = generateApiTokensActivity.viewModel.webToken;
        KeyParameters.KeyType keyType = KeyParameters.KeyType.EC;
        // Each check builds a fresh auth-method object. The password branch is reached only when
        // no fingerprint EC key exists, and with neither key a short toast is shown.
        if (webTokenData.hasKey(keyType, new FingerprintAuthMethod())) {
            // Mode 1 of ToastOrPromptConsumer builds the biometric prompt used for this
            // authentication.
            generateApiTokensActivity.viewModel.authenticate(new ToastOrPromptConsumer(generateApiTokensActivity, 1), new FingerprintAuthMethod());
        } else if (generateApiTokensActivity.viewModel.webToken.hasKey(keyType, new PasswordAuthMethod())) {
            generateApiTokensActivity.viewModel.authenticate(new TaskConsumer(3, generateApiTokensActivity), new PasswordAuthMethod());
        } else {
            Toast.makeText(generateApiTokensActivity.getApplicationContext(), R.string.auth_key_not_found, 0).show();
        }
    }
}
