/*
 * Launches the API token generation screen with a web token, and maps the screen's result code and
 * reply extra to a ServerResponse.
 */
package app.contracts;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.tokens.GenerateApiTokensActivity;

import contract.ResultContract;

public final class GenerateApiTokensContract extends ResultContract<String, ServerResponse> {
    @Override
    public Intent createIntent(@NonNull final ComponentActivity context, @NonNull final String input) {
        return new Intent(context, GenerateApiTokensActivity.class)
            .putExtra("EXTRA_WEB_TOKEN", input);
    }

    @Override
    public ServerResponse parseResult(@Nullable final Intent result, final int resultCode) {
        // The result code is checked first. Cancelling yields OPERATION_CANCELLED, and any code
        // other than OK or CANCELED yields UNKNOWN_RESPONSE without looking at the intent.
        switch (resultCode) {
            case Activity.RESULT_OK:
                ServerResponse serverResponse = ServerResponse.UNKNOWN_RESPONSE;

                // On OK the response stays UNKNOWN_RESPONSE unless the reply's extras contain
                // "SERVER_RESPONSE_EXTRA". The stored value is then cast straight to
                // ServerResponse.
                if(result != null && result.getExtras() != null && result.getExtras().containsKey("SERVER_RESPONSE_EXTRA") ) {
                    serverResponse = (ServerResponse) result.getExtras().get("SERVER_RESPONSE_EXTRA");
                }

                return serverResponse;
            case Activity.RESULT_CANCELED:
                return ServerResponse.OPERATION_CANCELLED;
            default:
                return ServerResponse.UNKNOWN_RESPONSE;
        }
    }
}
