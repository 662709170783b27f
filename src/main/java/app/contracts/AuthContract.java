/*
 * Builds the launch intent for the authentication screen from a draft and a token serial, and
 * turns that screen's reply back into a ServerResponse.
 */
package app.contracts;

import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talronor.security.tpromobile.auth.AuthActivity;
import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.model.SignRequest;

import java.io.Serializable;

import app.signing.SignViewModel;

import contract.ResultContract;

public final class AuthContract extends ResultContract<SignViewModel.DraftWithSerial, ServerResponse> {
    @Override
    public Intent createIntent(@NonNull final ComponentActivity context, @NonNull final SignViewModel.DraftWithSerial draftWithSerial) {
        // The draft goes under "SIGN_REQUEST" when it is a SignRequest and under
        // "SIGN_REQUEST_DRAFT" otherwise, so the receiving screen can tell the two kinds apart.
        // The serial always goes under "TOKEN_SERIAL".
        return new Intent(context, AuthActivity.class)
            .putExtra(draftWithSerial.draft instanceof SignRequest ? "SIGN_REQUEST" : "SIGN_REQUEST_DRAFT", draftWithSerial.draft)
            .putExtra("TOKEN_SERIAL", draftWithSerial.serial);
    }

    @Override
    public ServerResponse parseResult(@Nullable final Intent result, final int resultCode) {
        // resultCode is never read; only the extra decides the outcome. A null intent, a missing
        // extra or an extra of another type all fall through to UNKNOWN_RESPONSE.
        if (result != null && result.hasExtra("SERVER_RESPONSE_EXTRA")) {
            final Serializable extra = result.getSerializableExtra("SERVER_RESPONSE_EXTRA");

            if(extra instanceof ServerResponse) {
                return (ServerResponse) extra;
            }
        }

        return ServerResponse.UNKNOWN_RESPONSE;
    }
}
