package com.google.android.play.core.oblanex;

/** The app's own asset-pack verifier, over the pack storage it checks. */
public final class m_2 {
    public final c_2 a;

    public m_2(c_2 a) {
        this.a = a;
    }
}
