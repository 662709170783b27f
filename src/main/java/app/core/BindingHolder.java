/*
 * Holds either views or providers in generic Object slots, and the constructor used decides what
 * each slot means. The kind field records that choice: two constructors take it from the caller,
 * the provider constructor sets 6 and the six-view constructor sets 2. The provider constructor
 * builds a chain of memoized providers in which each later provider reads fields set before it, so
 * the assignment order matters. getRoot casts root to ConstraintLayout for every kind, so it works
 * only where root actually holds one.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.n_2;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.auth2.CallbackHandler;
import app.auth2.ContextProvider;
import app.auth2.DelegatingProvider;
import app.crypto.MessageRouter;
import javax.inject.Provider;
import com.google.android.datatransport.runtime.dagger.internal.DoubleCheck;

public final class BindingHolder {
    public Object root;
    public Object container;
    public Object content;
    public Object payload;
    public Object panel;
    /**
     * Tag chosen by the constructor; getRoot returns the same cast whatever its value.
     */
    public final int kind;
    public Object action;

    public BindingHolder(int i) {
        this.kind = i;
    }

    /**
     * All three branches cast the same field, so the caller must use this only on instances whose
     * root holds a ConstraintLayout; with the provider constructor root is a ContextProvider.
     */
    public final ConstraintLayout getRoot() {
        switch (this.kind) {
            case 0:
                return (ConstraintLayout) this.root;
            case 1:
                return (ConstraintLayout) this.root;
            default:
                return (ConstraintLayout) this.root;
        }
    }

    /**
     * Stores the six objects in their slots without checking types; kind is whatever the caller
     * passes.
     */
    public BindingHolder(ViewGroup viewGroup, ViewGroup viewGroup2, View view, Object obj, ViewGroup viewGroup3, View view2, int i) {
        this.kind = i;
        this.root = viewGroup;
        this.container = viewGroup2;
        this.content = view;
        this.payload = obj;
        this.panel = viewGroup3;
        this.action = view2;
    }

    public BindingHolder(CallbackHandler callbackHandler) {
        this.kind = 6;
        // root is assigned first because every provider built below reads this.root.
        ContextProvider contextProvider = new ContextProvider(callbackHandler);
        this.root = contextProvider;
        // DoubleCheck.provider wraps a provider so that its first get result is cached and
        // returned on later calls.
        this.container = DoubleCheck.provider(new DelegatingProvider((Provider) contextProvider, 0, (Object) null));
        // content reads both root and container, so it can be built only after both are set.
        this.content = DoubleCheck.provider(new MessageRouter((Provider) this.root, (Provider) this.container));
        this.payload = DoubleCheck.provider(new DelegatingProvider((Provider) this.root, 0, 0));
        // The update manager provider combines content, payload and root; its memoized form
        // becomes panel, and action wraps panel in turn.
        UpdateManagerProvider updateManagerProvider = new UpdateManagerProvider((Provider) this.content, (Provider) this.payload, (Provider) this.root);
        Provider panelProvider = DoubleCheck.provider(updateManagerProvider);
        this.panel = panelProvider;
        this.action = DoubleCheck.provider(new DelegatingProvider(panelProvider, 0));
    }

    /**
     * Slots are filled out of parameter order: the first Button goes to action, the SectionBinding
     * to content, the LinearLayout to payload and the second Button to panel.
     */
    public BindingHolder(ConstraintLayout constraintLayout, n_2 appCompatWidget, Button button, SectionBinding sectionBinding, LinearLayout linearLayout, Button button2) {
        this.kind = 2;
        this.root = constraintLayout;
        this.container = appCompatWidget;
        this.action = button;
        this.content = sectionBinding;
        this.payload = linearLayout;
        this.panel = button2;
    }
}
