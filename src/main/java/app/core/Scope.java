/*
 * Provides a nested variable scope for an interpreter, and separately a lazily built
 * JobInfoScheduler, through the same four Object fields. Child scopes link to a parent. lookup,
 * isDefined and assign walk that chain, while define stays at the current level. Evaluation goes
 * to a MessageRouter that every scope made by createChild shares. get() reads the same fields as
 * Lazy providers instead.
 */
package app.core;

import android.content.Context;
import android.util.Base64;

import app.crypto.MessageRouter;
import app.di.scoped.InstanceProvider;
import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import interpreter.Interrupt;
import interpreter.Value;
import interpreter.ValueList;
import com.google.android.datatransport.runtime.dagger.Lazy;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class Scope implements InstanceProvider {

    /**
     * Each method casts these fields to the type it expects, so calling a method of one role on an
     * instance built by another constructor throws ClassCastException.
     */
    public final Object parent;
    public final Object factory;
    public final Object values;
    public final Object constants;

    /**
     * Creates an instance whose fields hold the providers used by {@link #get()}
     */
    public Scope(Object parent, Object factory, Object values, Object constants) {
        this.parent = parent;
        this.factory = factory;
        this.values = values;
        this.constants = constants;
    }

    public Scope(Context constants, String parent, String factory, String values) {
        this.constants = constants;
        this.parent = parent;
        this.factory = factory;
        this.values = values;
    }

    /**
     * Creates child scope
     */
    public Scope(Scope parent, MessageRouter router) {
        // A new child starts with empty maps. A key present in constants makes define and assign
        // ignore that key at this level.
        this.values = new HashMap<String, Value>();
        this.constants = new HashMap<String, Value>();
        this.parent = parent;
        this.factory = router;
    }

    /**
     * Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so the END tag starts
     * on its own line after the body.
     */
    public static String toPem(X509Certificate certificate) {
        final String BEGIN_CERTIFICATE_TAG = "-----BEGIN CERTIFICATE-----";
        final String END_CERTIFICATE_TAG =  "-----END CERTIFICATE-----";

        byte[] bytes;
        try {
            bytes = certificate.getEncoded();
        } catch (CertificateEncodingException e) {
            throw new IllegalStateException("Should never happen - certificate was previously parsed by the system");
        }

        return android.support.v4.media.a_2.g(BEGIN_CERTIFICATE_TAG + "\n")
                .append(Base64.encodeToString(bytes, Base64.DEFAULT)).append(END_CERTIFICATE_TAG + "\n").toString();
    }

    public final Value evaluate(Value value){
        return ((MessageRouter)this.factory).routeRequest(this, value);
    }

    public final Scope createChild() {
        return new Scope(this, ((MessageRouter)this.factory));
    }

    /**
     * With x=1 in the parent and x=2 in the child, the child returns 2, and a child without x
     * returns 1. A name missing at every level throws.
     */
    public final Value lookup(String key) {
        if (((Map) this.values).containsKey(key)) {
            return (Value) ((Map) this.values).get(key);
        }

        if (this.parent != null) {
            return ((Scope)this.parent).lookup(key);
        }

        throw new IllegalArgumentException(String.format("%s is not defined", key));
    }

    public final boolean isDefined(String key) {
        if (((Map) this.values).containsKey(key)) {
            return true;
        }

        return this.parent != null && ((Scope)this.parent).isDefined(key);
    }

    /**
     * A name not held here but defined above is written in the nearest ancestor that holds it.
     * Otherwise it is written here, so an unknown name is created locally and a null value removes
     * it.
     */
    public final void assign(String key, Value value) {
        if (!((Map) this.values).containsKey(key) && this.parent != null && ((Scope)this.parent).isDefined(key)) {
            ((Scope)this.parent).assign(key, value);
            return;
        }

        if (((Map) this.constants).containsKey(key)) {
            return;
        }

        if (value == null) {
            ((Map) this.values).remove(key);
            return;
        }

        ((Map) this.values).put(key, value);
    }

    /**
     * Runs the expressions in index order and returns the last result, or NIL for an empty list.
     * The first Interrupt stops the loop and is returned as it is.
     */
    public final Value evaluateAll(ValueList expressions) {
        Value result = Value.NIL;
        Iterator<Integer> iterator = expressions.indices();

        while(iterator.hasNext()) {
            int i = iterator.next().intValue();
            result = ((MessageRouter)this.factory).routeRequest(this, expressions.get(i));
            if (result instanceof Interrupt) {
                break;
            }
        }
        return result;
    }

    /**
     * Unlike assign, this always binds at this level and shadows any ancestor binding. A null
     * value removes only the local entry.
     */
    public final void define(String key, Value value) {
        if (((Map) this.constants).containsKey(key)) {
            return;
        }

        if (value == null) {
            ((Map) this.values).remove(key);
        } else {
            ((Map) this.values).put(key, value);
        }
    }

    @Override
    public final Object get() {
        // All four providers are resolved in field order, and the scheduler is built from the
        // context, event store and config.
        Context context = (Context) ((Lazy)this.parent).get();
        EventStore cache = (EventStore) ((Lazy)this.factory).get();
        SchedulerConfig config = (SchedulerConfig) ((Lazy)this.values).get();
        Clock clock = (Clock) ((Lazy)this.constants).get();
        return new JobInfoScheduler(context, cache, config);
    }
}
