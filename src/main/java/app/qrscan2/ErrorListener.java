package app.qrscan2;

import com.talronor.security.tpromobile.operations.ErrorResult;

import actions.ErrorAction;

/**
 * Receives scanner failures; ScannerController also reports user cancellation here.
 */
@FunctionalInterface
public interface ErrorListener extends ErrorAction<ScanBaseListener, ErrorResult> {
    void onError(ErrorResult error);
}
