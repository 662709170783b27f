/*
 * One handler class whose behaviour is chosen by the int kind and the Object target it wraps. Each
 * interface method casts target to the type it needs, so a handler must only be used through
 * methods that match its target. The one-argument constructor gives kind 9 an empty LinkedHashSet
 * and every other kind a new Task, which setResult and setException complete, and the PublicKey
 * constructor uses kind 1. Other methods parse a registration bundle, forward analytics events,
 * expose a key's encoding, and queue topic subscriptions.
 */
package app.auth2;

import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.tasks.TaskCompletionSource;

import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.google.firebase.messaging.FirebaseMessaging;

import app.tasks2.SuccessListener;
import app.tasks2.Task;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.analytics.connector.AnalyticsConnector;

import events.EventReceiver;

import java.io.File;
import java.io.IOException;
import java.security.PublicKey;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

import app.keys.PublicKeyProvider;

import messaging.PersistedQueue;
import messaging.TopicOperation;
import messaging.TopicStore;
import messaging.TopicSubscriber;

import work.WorkRunnable;

public final class CallbackHandler implements PublicKeyProvider, SuccessListener, EventReceiver, OnSuccessListener, Continuation, SuccessContinuation {
    public final int kind;
    public Object target;

    public CallbackHandler(int kind) {
        this.kind = kind;
        if (kind != 9) {
            this.target = new Task<>();
        } else {
            this.target = new LinkedHashSet();
        }
    }

    /**
     * Kind 2 checks files; any other kind treats target as FirebaseMessaging and obj as a
     * TopicSubscriber.
     */
    @Override
    public final void onSuccess(Object obj) {
        switch (this.kind) {
            case 2:
                com.google.android.play.core.oblanex.c_2 packs = (com.google.android.play.core.oblanex.c_2) this.target;
                List list = (List) obj;
                int currentVersion = packs.b.a();
                Iterator it = packs.c().iterator();
                while (it.hasNext()) {
                    File file = (File) it.next();
                    // A file is passed to f only when both hold: its name is absent from the list
                    // and b(file, true) differs from the target's b.a(); a listed name or a
                    // matching value keeps it.
                    if (!list.contains(file.getName()) && com.google.android.play.core.oblanex.c_2.b(file, true) != currentVersion) {
                        com.google.android.play.core.oblanex.c_2.f(file);
                    }
                }
                return;
            default:
                FirebaseMessaging firebaseMessaging = (FirebaseMessaging) this.target;
                TopicSubscriber subscriber = (TopicSubscriber) obj;
                FirebaseMessaging autoInit = firebaseMessaging;
                boolean z;
                // Reads the auto-init setting under the FirebaseMessaging lock; when it has no
                // explicit value, the default FirebaseApp's data collection flag decides, and sync
                // starts only when the result is true.
                synchronized (autoInit) {
                    Boolean bool = autoInit.isAutoInitEnabled();
                    if (bool != null) {
                        z = bool.booleanValue();
                    } else {
                        z = com.google.firebase.FirebaseApp.getInstance().isDataCollectionDefaultEnabled();
                    }
                }
                if (z) {
                    subscriber.startSync();
                    return;
                }
                return;
        }
    }

    public final TProMobileDTO encrypt(TProMobileDTO response) {
        return response;
    }

    /**
     * setException and setResult complete a Task only once: the first call under the lock wins and
     * later calls return without effect, and the listener queue is drained after the lock is
     * released so callbacks do not run while it is held.
     */
    public final void setException(Exception exception) {
        Task task = (Task) this.target;
        synchronized (task.lock) {
            if (!task.completed) {
                task.completed = true;
                task.exception = exception;
            } else {
                return;
            }
        }
        task.queue.drain(task);
    }

    public final void setResult(Object obj) {
        Task task = (Task) this.target;
        synchronized (task.lock) {
            if (!task.completed) {
                task.completed = true;
                task.result = obj;
            } else {
                return;
            }
        }
        task.queue.drain(task);
    }

    @Override
    public final void onEvent(Bundle bundle) {
        ((AnalyticsConnector) this.target).logEvent("clx", "_ae", bundle);
    }

    @Override
    public final Object then(com.google.android.gms.tasks.Task resultData) {
        try {
            // getResult(IOException.class) rethrows an IOException from the task as is; other task
            // failures surface as an unchecked exception.
            BaseBundle bundle = (Bundle) resultData.getResult(IOException.class);
            if (bundle == null) {
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
            // Result order is registration_id, then unregistered, then error: "RST" becomes
            // INSTANCE_ID_RESET, any other error string is thrown as its own message, and a bundle
            // with none of the three keys gives SERVICE_NOT_AVAILABLE.
            String string = bundle.getString("registration_id");
            if (string == null) {
                string = bundle.getString("unregistered");
                if (string == null) {
                    String error = bundle.getString("error");
                    if ("RST".equals(error)) {
                        throw new IOException("INSTANCE_ID_RESET");
                    }
                    if (error != null) {
                        throw new IOException(error);
                    }
                    String s = bundle.toString();
                    new Throwable();
                    "Unexpected response: ".concat(s);
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
            }
            return string;
        } catch (Throwable thrown) {
            // Caught exceptions, including the IOExceptions thrown above, leave this method
            // unchanged rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final byte[] getPublicKey() {
        // Target must be the PublicKey given to the key constructor; its encoded form is returned.
        return ((PublicKey) this.target).getEncoded();
    }

    @Override
    public final com.google.android.gms.tasks.Task then(Object obj) {
        // Target here is a topic name; the operation "S" with that topic is serialized once and
        // used as both the queue entry and the pending-operations key.
        String topic = (String) this.target;
        TopicSubscriber subscriber = (TopicSubscriber) obj;
        TopicOperation operation = new TopicOperation("S", topic);
        TopicStore store = subscriber.store;
        synchronized (store) {
            PersistedQueue queue = store.queue;
            String serialized = operation.serialized;
            // Empty strings and strings containing the queue separator are not stored, and a
            // string already in the set is not re-added, so the executor runs a WorkRunnable only
            // for new entries.
            if (!TextUtils.isEmpty(serialized) && !serialized.contains(queue.separator)) {
                synchronized (queue.items) {
                    if (queue.items.add(serialized)) {
                        queue.executor.execute(new WorkRunnable(2, queue));
                    }
                }
            }
        }
        TaskCompletionSource source = new TaskCompletionSource<>();
        synchronized (subscriber.pendingOperations) {
            String key = operation.serialized;
            ArrayDeque deque;
            // Callers waiting on the same serialized operation share one deque in arrival order;
            // the first caller creates it.
            if (subscriber.pendingOperations.containsKey(key)) {
                deque = (ArrayDeque) subscriber.pendingOperations.getOrDefault(key, null);
            } else {
                deque = new ArrayDeque<>();
                subscriber.pendingOperations.put(key, deque);
            }
            deque.add(source);
        }
        com.google.android.gms.tasks.Task result = source.getTask();
        subscriber.startSync();
        return result;
    }

    public CallbackHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public CallbackHandler(PublicKey publicKey) {
        this.kind = 1;
        Objects.requireNonNull(publicKey, "Public key cannot be null");
        this.target = publicKey;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
