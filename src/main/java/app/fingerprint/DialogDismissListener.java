package app.fingerprint;

import android.content.DialogInterface;

import rx.core.ResultEmitter;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final ResultEmitter result;

    public DialogDismissListener(ResultEmitter result) {
        this.result = result;
    }

    /**
     * Dismissing the dialog counts as declining and emits false.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        result.onResult(Boolean.FALSE);
    }
}
