package contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContract;

/**
 * An activity-result contract whose intent is built from the launching activity. The result
 * registry always hands the contract the activity it belongs to.
 */
public abstract class ResultContract<I, O> extends ActivityResultContract<I, O> {

    public abstract Intent createIntent(ComponentActivity context, I input);

    @Override
    public final Intent createIntent(Context context, I input) {
        return createIntent((ComponentActivity) context, input);
    }
}
