/*
 * Supplies the ActivityOptionsCompat to pass when launching another activity.
 */
package com.talronor.security.tpromobile.base;

public interface LaunchOptionsProvider {
    androidx.core.app.ActivityOptionsCompat getLaunchOptions();
}
