/*
 * Shares a static set of pins and a timestamp taken at class load.
 */
package app.pinning.report;

import java.util.Date;
import java.util.HashSet;

public final class PinningState {
    public static Date lastUpdated = new Date();
    public static final HashSet knownPins = new HashSet();
}
