/*
 * Keeps one static, settable shared component, marked deprecated.
 */
package app.legacy.holder;

@Deprecated
public final class LegacyHolder {
    public static app.core.SharedComponent sharedInstance;
}
