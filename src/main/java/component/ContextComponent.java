package component;

import android.content.Context;

/** The app-update component's module: the Context its providers are built from. */
public final class ContextComponent {
    public final Context context;

    public ContextComponent(Context context) {
        this.context = context;
    }
}
