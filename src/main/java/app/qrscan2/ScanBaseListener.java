package app.qrscan2;

import actions.Cancellable;

/**
 * Common base for scanner listeners; adds nothing beyond Cancellable.
 */
public interface ScanBaseListener extends Cancellable {
}
