/*
 * Supplies objects through the InstanceProvider interface: SingletonHolder keeps one shared
 * provider, while get builds a new WallTimeClock on every call.
 */
package app.inject;

import app.di.scoped.InstanceProvider;
import com.google.android.datatransport.runtime.time.WallTimeClock;

public final class NullStreamProvider implements InstanceProvider {

    @Override
    public final Object get() {
        return new WallTimeClock();
    }

    public static final class SingletonHolder {

        public static final NullStreamProvider INSTANCE = new NullStreamProvider();
    }
}
