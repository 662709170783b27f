/*
 * Tracks one service connection for a d1 owner. a() starts the connect call and, on success, posts
 * a delayed message with what 1 and object e, which either callback removes. The callbacks run
 * under g.d, record the binder and component name, and forward the event to every connection held
 * in map a.
 */
package b5;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executor;

public final class b1_2 implements ServiceConnection, e1_2 {

    public IBinder d;
    public ComponentName f;

    public boolean c;

    public final z0_2 e;
    public final HashMap a;
    /**
     * Starts at 2. a() sets it to 3, a connect sets 1, and a disconnect or a false result from
     * g.g.d sets 2.
     */
    public int b;

    public final d1 g;

    public b1_2(d1 owner, z0_2 serviceInfo) {
        g = owner;
        e = serviceInfo;
        a = new HashMap<>();
        b = 2;
    }

    public final void a(String intent, Executor executor) {
        b = 3;
        StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
        boolean needsPermit = Build.VERSION.SDK_INT >= 31;
        // On API 31 and higher the VM policy is relaxed to permit unsafe intent launches for this
        // call, and the finally block restores the saved policy even if the call throws.
        if (needsPermit) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder(policy).permitUnsafeIntentLaunch().build());
        }

        try {
            c = g.g.d(
                    g.e,
                    intent,
                    this.e.a(g.e),
                    this,
                    e.c,
                    executor);
            if (c) {
                g.f.sendMessageDelayed(
                        g.f.obtainMessage(1, this.e),
                        g.i
                );
            } else {
                b = 2;
                try {
                    // After a false result this connection is still passed to g.g.c, and an
                    // IllegalArgumentException from it is ignored.
                    g.g.c(g.e, this);
                } catch (IllegalArgumentException ignored) {

                }
            }
        } finally {
            StrictMode.setVmPolicy(policy);
        }

    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // State moves to 1 only after every listener has been called, all while g.d is held.
        synchronized (g.d) {
            g.f.removeMessages(1, e);
            d = service;
            f = name;
            Iterator iter = a.values().iterator();

            while (iter.hasNext()) {
                ServiceConnection conn = (ServiceConnection) iter.next();
                conn.onServiceConnected(name, service);
            }

            b = 1;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        synchronized (g.d) {
            g.f.removeMessages(1, e);
            d = null;
            f = name;
            Iterator iter = a.values().iterator();

            while (iter.hasNext()) {
                ServiceConnection conn = (ServiceConnection) iter.next();
                conn.onServiceDisconnected(name);
            }

            b = 2;
        }
    }
}
