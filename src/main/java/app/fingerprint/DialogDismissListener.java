/*
 * Emits FALSE on the stored SingleEmitter whenever the dialog is dismissed, so closing the dialog
 * gives the subscriber a negative result.
 */
package app.fingerprint;

import android.content.DialogInterface;

import io.reactivex.rxjava3.core.SingleEmitter;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final SingleEmitter result;

    public DialogDismissListener(SingleEmitter result) {
        this.result = result;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        result.onSuccess(Boolean.FALSE);
    }
}
