package app.database;

import androidx.lifecycle.LiveData;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Keeps strong references to the database live data that are observed: DatabaseLiveData adds
 * itself to liveDataSet in onActive and leaves it in onInactive, so an observed query stays
 * reachable while the invalidation tracker holds it only weakly (Room's
 * InvalidationLiveDataContainer).
 */
public final class AuthListener {
    public final Set<LiveData<?>> liveDataSet = Collections.newSetFromMap(new IdentityHashMap<LiveData<?>, Boolean>());
}
