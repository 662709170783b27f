/*
 * Common type for scan sources, which can be cancelled through Cancellable.
 */
package app.qrscan2;

import io.reactivex.rxjava3.functions.Cancellable;

public interface ScanBaseListener extends Cancellable {
}
