/*
 * Serves SecureMessageActivity in two roles: as an activity result callback it acts on a
 * ServerResponse, and as an RxJava consumer it reacts to an ErrorResult. An authorized response
 * fetches the message again, a cancelled one opens MainActivity, and every other response or error
 * shows ErrorSecureMessageFragment.
 */
package app.securemessage;

import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;

import com.talronor.security.tpromobile.MainActivity;
import com.talronor.security.tpromobile.fcm.securemessage.SecureMessageActivity;
import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.operations.ErrorResult;

public final class SecureMessageResponseHandler implements ActivityResultCallback, io.reactivex.rxjava3.functions.Consumer {
    public final SecureMessageActivity activity;

    @Override
    public final void onActivityResult(Object o) {
        SecureMessageActivity activity = this.activity;
        ServerResponse response = (ServerResponse) o;
        // Switching on an enum value throws NullPointerException if the result is null.
        switch (response) {
            case AUTHORIZED: {
                SecureMessageViewModel viewModel = activity.viewModel;
                // The view model may not be set yet; in that case an authorized result does
                // nothing.
                if (viewModel != null) {
                    viewModel.fetchMessage();
                }
                break;
            }
            case OPERATION_CANCELLED:
                activity.startActivity(new Intent(activity, MainActivity.class));
                break;
            default:
                activity.showFragment(new ErrorSecureMessageFragment());
                break;
        }
    }

    public SecureMessageResponseHandler(SecureMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object o) {
        SecureMessageActivity activity = this.activity;
        ErrorResult result = (ErrorResult) o;
        // The error's contents are not examined; any error leads to the same error screen.
        activity.showFragment(new ErrorSecureMessageFragment());
    }
}
