/*
 * Process-wide binder that binds and unbinds services, tracking each ServiceConnection in a map
 * unless it is an UntrackedServiceConnection. bind() passes the context's class name and no
 * executor to bindInternal, which may refuse a target by its application flags, records the
 * connection, and uses an executor-based bind on API 29 and later. unbind() unbinds the recorded
 * connection and drops its entry even on error, ignoring platform unbind errors.
 */
package service.binding;

import compat.ServiceBindCompat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;

import binding.Logger;
import binding.UntrackedServiceConnection;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

import wrappers.PackageWrappers;

public final class ServiceBinder {
    public static final Object lock = new Object();
    @Nullable
    public static volatile ServiceBinder sInstance;
    public ConcurrentHashMap connections = new ConcurrentHashMap();

    public static ServiceBinder getInstance() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check under the lock keeps two threads from each creating an instance.
        if (sInstance == null) {
            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new ServiceBinder();
                }
            }
        }
        ServiceBinder serviceBinder = sInstance;
        Logger.checkNotNull(serviceBinder);
        return serviceBinder;
    }

    public final boolean bindInternal(Context context, String str, Intent intent, ServiceConnection serviceConnection, int i, @Nullable Executor executor) {
        ComponentName component = intent.getComponent();
        // Only explicit intents are checked: when the target package's ApplicationInfo has bit
        // 2097152 set in flags the bind is refused with false; an unknown package skips the check
        // and binding goes ahead.
        if (component != null) {
            String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                if ((PackageWrappers.packageManager(context).getApplicationInfo(0, packageName).flags & 2097152) != 0) {
                    return false;
                }
            } catch (PackageManager.NameNotFoundException unused) {
            }
        }
        boolean z = false;
        if (!(serviceConnection instanceof UntrackedServiceConnection)) {
            // The map is keyed and valued by the connection itself; putIfAbsent keeps the first
            // entry if the same connection is bound again.
            ServiceConnection serviceConnection2 = (ServiceConnection) this.connections.putIfAbsent(serviceConnection, serviceConnection);
            if (!(serviceConnection2 == null || serviceConnection == serviceConnection2)) {
                String str2 = str;
                String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", new Object[]{serviceConnection, str2, intent.getAction()});
            }
            try {
                if (Build.VERSION.SDK_INT >= 29) {
                    z = true;
                }
                // The executor overload is used only on API 29 or later with a non-null executor;
                // otherwise the flags-only bindService is used.
                if (!z || executor == null) {
                    z = context.bindService(intent, serviceConnection, i);
                } else {
                    z = ServiceBindCompat.bindServiceWithExecutor(i, context, intent, serviceConnection, executor);
                }
                // A failed or throwing bind removes the entry, using the two-argument remove so
                // only this exact mapping is dropped.
                if (!z) {
                    this.connections.remove(serviceConnection, serviceConnection);
                }
                return z;
            } catch (Throwable th) {
                this.connections.remove(serviceConnection, serviceConnection);
                throw th;
            }
        } else {
            if (Build.VERSION.SDK_INT >= 29) {
                z = true;
            }
            if (z && executor != null) {
                return ServiceBindCompat.bindServiceWithExecutor(i, context, intent, serviceConnection, executor);
            }
            return context.bindService(intent, serviceConnection, i);
        }
    }

    public final void unbind(Context context, ServiceConnection serviceConnection) {
        // Tracked connections are unbound through the stored instance and removed in finally, so
        // the map is cleared even if unbindService throws something not caught here.
        if (!(serviceConnection instanceof UntrackedServiceConnection) && this.connections.containsKey(serviceConnection)) {
            try {
                ServiceConnection serviceConnection2 = (ServiceConnection) this.connections.get(serviceConnection);
                try {
                    context.unbindService(serviceConnection2);
                } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException unused) {
                }
            } finally {
                this.connections.remove(serviceConnection);
            }
        } else {
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException unused2) {
            }
        }
    }

    public final boolean bind(Context context, Intent intent, ServiceConnection serviceConnection, int i) {
        return bindInternal(context, context.getClass().getName(), intent, serviceConnection, i, null);
    }
}
