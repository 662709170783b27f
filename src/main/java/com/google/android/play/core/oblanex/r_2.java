package com.google.android.play.core.oblanex;

/** The app's own asset-pack syncer, over the pack storage it keeps in step. */
public final class r_2 {
    public final c_2 a;

    public r_2(c_2 a) {
        this.a = a;
    }
}
