/*
 * Provider whose get() builds or returns an object chosen by kind and variant, each drawn from a
 * delegate provider. The constructor overload sets the variant: two arguments give 0, an extra int
 * 1, an extra Object 2, an extra a_2 3, and the extra values are not kept. Kind 0 yields an
 * AppUpdateManager, UpdateManagerImpl, UpdateServiceClient or ContextComponent; any other kind
 * wraps c_2, lazy delegate or ContextProvider results.
 */
package app.auth2;

import android.content.Context;

import app.oblanex.PackStorage;

import javax.inject.Provider;
import com.google.android.datatransport.runtime.dagger.internal.DoubleCheck;
import java.util.Objects;

import component.ContextComponent;

public final class DelegatingProvider implements Provider {
    public final int kind;
    public final Provider delegate;
    public final int variant;

    public DelegatingProvider(Provider provider, int kind) {
        this.kind = kind;
        this.variant = 0;
        this.delegate = provider;
    }

    public DelegatingProvider(Provider provider, int kind, int i) {
        this.kind = kind;
        this.variant = 1;
        this.delegate = provider;
    }

    @Override
    public final Object get() {
        Object instance;
        switch (this.kind) {
        case 0:
            switch (this.variant) {
                case 0:
                    // Returns the delegate's own instance cast to AppUpdateManager, rejecting
                    // null.
                    instance = (AppUpdateManager) this.delegate.get();
                    Objects.requireNonNull(instance);
                    break;
                case 1: {
                    // Variants 1 and 2 require the delegate to be a ContextProvider; they read its
                    // handler's target directly, and a new object is made on each call.
                    Context context = (Context) ((ContextProvider) this.delegate).handler.target;
                    Objects.requireNonNull(context);
                    instance = new UpdateManagerImpl(context);
                    break;
                }
                case 2: {
                    Context context = (Context) ((ContextProvider) this.delegate).handler.target;
                    Objects.requireNonNull(context);
                    instance = new UpdateServiceClient(context);
                    break;
                }
                default:
                    instance = new ContextComponent((Context) this.delegate.get());
                    break;
            }
            return instance;
        default:
            switch (this.variant) {
                case 0:
                    instance = new com.google.android.play.core.oblanex.m_2((com.google.android.play.core.oblanex.c_2) this.delegate.get());
                    break;
                case 1:
                    // DoubleCheck.lazy defers the delegate's get() until first use and then reuses
                    // that value.
                    instance = new com.google.android.play.core.oblanex.e(DoubleCheck.lazy(this.delegate));
                    break;
                case 2:
                    // Needs the delegate to be an app.oblanex.ContextProvider.
                    instance = new PackStorage(((app.oblanex.ContextProvider) this.delegate).get());
                    break;
                default:
                    instance = new com.google.android.play.core.oblanex.r_2((com.google.android.play.core.oblanex.c_2) this.delegate.get());
                    break;
            }
            return instance;
        }
    }

    public DelegatingProvider(Provider provider, int kind, Object obj) {
        this.kind = kind;
        this.variant = 2;
        this.delegate = provider;
    }

    public DelegatingProvider(Provider provider, int kind, android.support.v4.media.a_2 marker) {
        this.kind = kind;
        this.variant = 3;
        this.delegate = provider;
    }
}
