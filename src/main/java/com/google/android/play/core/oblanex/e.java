package com.google.android.play.core.oblanex;

import com.google.android.datatransport.runtime.dagger.Lazy;

/** The app's own asset-pack holder, resolving what it wraps on first use only. */
public final class e {
    public final Lazy a;

    public e(Lazy a) {
        this.a = a;
    }
}
