/*
 * Acts on a value in one of two ways chosen by mode. Mode 0 shows the received string as a long
 * toast. Any other mode builds a biometric prompt description and hands it, together with the
 * activity, to the received auth handler as a ChallengeResult.
 */
package app.tokens;

import android.content.Context;
import android.widget.Toast;

import androidx.biometric.BiometricPrompt;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.tokens.GenerateApiTokensActivity;

import app.stub.NoOpCallback;
import auth.AuthCallbackHandler;
import auth.ChallengeResult;
import consumer.Repository;

/* From lambda */
public final class ToastOrPromptConsumer implements Repository {

    public final int mode;

    public final GenerateApiTokensActivity activity;

    public ToastOrPromptConsumer(GenerateApiTokensActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void accept(Object obj) {
        switch (mode) {
            case 0:  {
                Context context = this.activity;
                Object message = (String) obj;
                int i = GenerateApiTokensActivity.DEFAULT_VALUE;
                // Duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(context.getApplicationContext(), (CharSequence) message, 1).show();
                break;
            }
            default:  {
                GenerateApiTokensActivity generateApiTokensActivity = this.activity;
                AuthCallbackHandler authCallbackHandler = (AuthCallbackHandler) obj;
                int i = GenerateApiTokensActivity.DEFAULT_VALUE;
                // The title, subtitle, description and negative button text all come from the
                // activity's string resources.
                BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder();
                String title = generateApiTokensActivity.getString(R.string.message_fp_authenticate);
                builder.setTitle(title);
                String subtitle = generateApiTokensActivity.getString(R.string.app_name);
                builder.setSubtitle(subtitle);
                String description = generateApiTokensActivity.getString(R.string.registration_finger_sign_csr);
                builder.setDescription(description);
                // The androidx builder requires a negative button text unless device credentials
                // are allowed, so build() depends on this line.
                String negativeText = generateApiTokensActivity.getString(R.string.action_use_pin);
                builder.setNegativeButtonText(negativeText);
                BiometricPrompt.PromptInfo promptInfo = builder.build();
                authCallbackHandler.handle(new ChallengeResult(generateApiTokensActivity, promptInfo, new NoOpCallback()));
                break;
            }
        }
    }
}
