package com.google.android.gms.internal.measurement;

/** The app's own analytics flags, set as system properties (a setting, not the measurement service). */
public final class n_2 {
    public static final n_2 b = new n_2();

    public n_2 a() {
        return this;
    }

    /** Whether the analytics configuration is loaded ("measurement.config_enabled"). */
    public boolean o() {
        return Boolean.getBoolean("measurement.config_enabled");
    }
}
