package app.qrscan2;

import com.talronor.security.tpromobile.operations.ErrorResult;

import app.callback.ErrorAction;

/**
 * Receives scanner failures; ScannerController also reports user cancellation here.
 */
@FunctionalInterface
public interface ErrorListener extends ErrorAction<ScanBaseListener, ErrorResult> {
    void onError(ErrorResult error);

    /** A failure reported with its source goes the same way. */
    @Override
    default void onError(ScanBaseListener source, ErrorResult error) {
        onError(error);
    }
}
