package contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContract;

/**
 * An activity-result contract whose intent is built from the launching activity (the result
 * registry always hands the contract the activity it belongs to) and whose result is parsed from
 * the returned intent and result code.
 */
public abstract class ResultContract<I, O> extends ActivityResultContract<I, O> {

    public abstract Intent createIntent(ComponentActivity context, I input);

    public abstract O parseResult(Intent result, int resultCode);

    @Override
    public final Intent createIntent(Context context, I input) {
        return createIntent((ComponentActivity) context, input);
    }

    @Override
    public final O parseResult(int resultCode, Intent intent) {
        return parseResult(intent, resultCode);
    }
}
