/*
 * A two-slot holder in which the constructor decides what first and second hold, and each method
 * casts the slots to the types it needs. Built with the int constructor, it is a command
 * dispatcher: first maps command names to CommandHandler objects, second is a DefaultHandler
 * fallback, and routeRequest sends each FunctionCall to the handler for its name. Other uses put a
 * Scope and a name behind resolveHandler, context and storage providers behind get, an intent
 * handler and an Intent behind onComplete, a file name and a directory behind storageFile, or a
 * RequestRegistry and a key behind then. Calling a method that belongs to a different use throws
 * ClassCastException.
 */
package app.crypto;

import android.content.Context;
import android.content.Intent;

import app.core.Scope;

import com.google.android.gms.tasks.Task;

import com.google.android.gms.internal.measurement.zzbl;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import app.files.DirectoryProvider;

import app.auth2.ContextProvider;
import app.auth2.UpdateManagerImpl;
import app.auth2.StorageUtils;

import java.io.File;
import java.lang.ref.ReferenceQueue;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Provider;

import app.messaging.IntentHandler;
import app.messaging.RequestRegistry;

import app.script.BuiltinHandler;
import app.script.CommandHandler;
import app.script.DefaultHandler;
import interpreter.Value;
import app.script.ExtensionHandler;
import app.script.FunctionCall;
import app.script.Handler2;
import app.script.ScriptUtils;
import app.script.ServiceListener;

public final class MessageRouter implements app.keys.KeyHolder, Handler2, Provider, com.google.android.gms.tasks.OnCompleteListener, com.google.android.gms.tasks.Continuation {
    // What both slots hold depends on the constructor used
    public Object first;
    public Object second;

    // 7 sets up a concurrent map with a reference queue; any other value builds the command table
    public MessageRouter(int i) {
        if (i != 7) {
            this.first = new HashMap();
            this.second = new DefaultHandler(1);
            // Order matters: a later handler replaces an earlier one for the same command name, so
            // the last handler to claim a name wins.
            registerHandler(new BuiltinHandler(0));
            registerHandler(new ExtensionHandler(0));
            registerHandler(new BuiltinHandler(1));
            registerHandler(new DefaultHandler(0));
            registerHandler(new ExtensionHandler(1));
            registerHandler(new BuiltinHandler(2));
            registerHandler(new ExtensionHandler(2));
        } else {
            this.first = new ConcurrentHashMap(16, 0.75f, 10);
            this.second = new ReferenceQueue();
        }
    }

    /**
     * Defines the value in the scope held in first, under the name held in second, and returns
     * that same scope.
     */
    @Override
    public Scope resolveHandler(Value action) {
        ((Scope) this.first).define((String) this.second, action);
        return (Scope) this.first;
    }

    /**
     * The context from first is only checked for null; the result is built from the manager of the
     * UpdateServiceClient that the provider in second returns.
     */
    @Override
    public Object get() {
        Context context = (Context) ((ContextProvider) this.first).get();
        Objects.requireNonNull(context);
        Object storage = ((Provider) this.second).get();
        return new UpdateManagerImpl(((app.auth2.UpdateServiceClient) storage).manager);
    }

    /**
     * The task's outcome is ignored, so the stored Intent goes to the stored handler whether the
     * task succeeded or failed.
     */
    @Override
    public void onComplete(Task result) {
        ((IntentHandler) this.first).handle((Intent) this.second);
    }

    /**
     * Resolves the file named by first inside the directory from second; nothing is created on
     * disk.
     */
    public File storageFile() {
        return new File(((DirectoryProvider) this.second).getDirectory(), (String) this.first);
    }

    /**
     * Indexes the handler under the string form of e() for each entry of its commands, replacing
     * any handler already stored under that string.
     */
    public final void registerHandler(CommandHandler messageHandler) {
        Iterator iterator = messageHandler.commands.iterator();
        while (iterator.hasNext()) {
            String key = ((zzbl) iterator.next()).e().toString();
            ((Map) this.first).put(key, messageHandler);
        }
    }

    /**
     * Removes the key from the pending requests while holding the registry's lock, so it doesn't
     * interleave with other code synchronized on the registry, and returns the task unchanged.
     */
    @Override
    public Object then(Task result) {
        RequestRegistry registry = (RequestRegistry) this.first;
        String key = (String) this.second;
        synchronized (registry) {
            registry.pendingRequests.remove(key);
            return result;
        }
    }

    public MessageRouter(Object obj, Object obj2) {
        this.first = obj;
        this.second = obj2;
    }

    /**
     * The order is swapped: the listener goes into first and the service into second.
     */
    public MessageRouter(AppMeasurementDynamiteService appMeasurementDynamiteService, ServiceListener listener) {
        this.second = appMeasurementDynamiteService;
        this.first = listener;
    }

    /**
     * Values that are not calls come back unchanged. For a call named x, the handler registered
     * under x evaluates it with x, the scope and the arguments; if nothing is registered under x,
     * the DefaultHandler in second does.
     */
    public Value routeRequest(Scope scope, Value request) {
        ScriptUtils.checkScope(scope);
        if (request instanceof FunctionCall) {
            FunctionCall call = (FunctionCall) request;
            ArrayList arguments = call.arguments;
            String name = call.name;
            return (((Map) this.first).containsKey(name) ? (CommandHandler) ((Map) this.first).get(name) : (DefaultHandler) this.second).evaluate(name, scope, arguments);
        }
        return request;
    }

    /**
     * The private key is mandatory, and no public key is kept.
     */
    public MessageRouter(PrivateKey privateKey) {
        this.first = (PrivateKey) Objects.requireNonNull(privateKey, "Private key cannot be null");
        this.second = null;
    }

    /**
     * Only the private key is checked; the public key may be null.
     */
    public MessageRouter(PrivateKey privateKey, PublicKey publicKey) {
        this.first = (PrivateKey) Objects.requireNonNull(privateKey, "Private key cannot be null");
        this.second = publicKey;
    }
}
