package com.google.android.gms.internal.measurement;

/** A script command of the measurement interpreter; e() gives the name it is registered under. */
public final class zzbl {
    private final String name;

    public zzbl(String name) {
        this.name = name;
    }

    public Object e() {
        return name;
    }
}
