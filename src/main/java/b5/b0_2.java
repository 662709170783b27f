/*
 * Returns an int per request key, caching each computed value in a SparseIntArray so later calls
 * with that key skip the computation.
 */
package b5;

import android.content.Context;
import android.util.SparseIntArray;

public final class b0_2 {

    public final SparseIntArray a = new SparseIntArray();

    public x4.f_2 b;

    public b0_2() {
        this.b = x4.e.d;
    }

    public final int a(Context context, y4.a_2.e request) {
        n_2.h(context);
        n_2.h(request);
        // Requests for which f() is false get 0 and are not cached.
        if (!request.f()) {
            return 0;
        }
        int key = request.g();
        int result = a.get(key, -1);
        // -1 marks a missing entry, so a computed -1 is stored but recomputed on the next call.
        if (result == -1) {
            int slot = -1;
            for (int i = 0; i < a.size(); i++) {
                int existingKey = a.keyAt(i);
                // If any cached larger key holds 0, the result is 0 without calling b.c; for
                // example, a cache of {5: 0} with key 3 gives 0 and caches it.
                if (existingKey > key && a.get(existingKey) == 0) {
                    slot = 0;
                    break;
                }
            }
            result = slot == -1
                    ? b.c(context, key)
                    : slot;
            a.put(key, result);
        }
        return result;
    }
}
