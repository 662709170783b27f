package androidx.navigation;

import android.content.Context;

import javax.inject.Provider;

import app.auth2.AppUpdateManager;
import app.auth2.CallbackHandler;
import app.core.BindingHolder;

/** The app's own entry to its app-update component (Play's AppUpdateManagerFactory.create). */
public final class t_2 {
    private t_2() {
    }

    /** Wires the component (BindingHolder kind 6) around the context and returns its update manager. */
    public static AppUpdateManager m(Context context) {
        BindingHolder component = new BindingHolder(new CallbackHandler(0, context.getApplicationContext()));
        return (AppUpdateManager) ((Provider) component.action).get();
    }
}
