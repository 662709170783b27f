/*
 * Provider that returns the Context held as the target of its CallbackHandler, throwing
 * NullPointerException if that target is null.
 */
package app.auth2;

import android.content.Context;

import javax.inject.Provider;
import java.util.Objects;

public final class ContextProvider implements Provider {
    public final CallbackHandler handler;

    @Override
    public final Object get() {
        Context context = (Context) this.handler.target;
        Objects.requireNonNull(context);
        return context;
    }

    public ContextProvider(CallbackHandler handler) {
        this.handler = handler;
    }
}
