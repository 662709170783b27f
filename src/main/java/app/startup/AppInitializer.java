/*
 * Runs startup Initializer classes with their dependencies first, and caches each result so that
 * each component is created once per AppInitializer. initializeComponent builds the initializer by
 * reflection, recurses into dependencies that are not yet initialized, calls create with the
 * application context, and then stores the result. The shared lock makes these steps run one
 * thread at a time.
 */
package app.startup;

import android.content.Context;
import android.os.Trace;

import androidx.startup.StartupException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import androidx.startup.Initializer;

public final class AppInitializer {
    /**
     * Static, so every instance shares one lock.
     */
    public static final Object lock = new Object();
    public static volatile AppInitializer instance;
    public final Context appContext;
    public final HashSet discovered;
    /**
     * Maps each initializer class to the object its create returned.
     */
    public final HashMap initialized;

    public AppInitializer(Context context) {
        // Holding only the application context keeps shorter-lived contexts from being retained.
        appContext = context.getApplicationContext();
        discovered = new HashSet<>();
        initialized = new HashMap<>();
    }

    // dependents holds the components that are being initialized right now and is used to detect cycles
    public final Object initializeComponent(Class component, HashSet dependents) {
        // Java monitors are reentrant, so the recursive calls below take this lock again without
        // blocking.
        synchronized (AppInitializer.lock) {
            boolean tracingEnabled = androidx.tracing.Trace.isEnabled();

            Object result;
            try {
                if (tracingEnabled) {
                    Trace.beginSection(component.getSimpleName());
                }

                // With A depending on B and B depending on A, A and then B enter dependents, and
                // the recursion back into A throws here; the outer call's catch then wraps this in
                // StartupException.
                if (dependents.contains(component)) {
                    String formattedMessage = String.format("Cannot initialize %s. Cycle detected.", component.getName());
                    throw new IllegalStateException(formattedMessage);
                }

                if (!this.initialized.containsKey(component)) {
                    dependents.add(component);

                    try {
                        // Needs a no-argument constructor; reflection failures are wrapped in
                        // StartupException below.
                        Initializer initializerInstance = (Initializer) component.getDeclaredConstructor().newInstance();
                        List dependencies = initializerInstance.dependencies();
                        if (!dependencies.isEmpty()) {
                            for (Class dep : (List<Class>) dependencies) {
                                if (!initialized.containsKey(dep)) {
                                    initializeComponent(dep, dependents);
                                }
                            }
                        }

                        result = initializerInstance.create(this.appContext);
                        dependents.remove(component);
                        // Later calls for this component get this stored object back instead of
                        // calling create again.
                        this.initialized.put(component, result);
                    } catch (Throwable cause) {
                        throw new StartupException(cause);
                    }
                } else {
                    result = this.initialized.get(component);
                }
            } finally {
                // Placed in finally, so the trace section is closed on every exit, including the
                // cycle and failure throws.
                Trace.endSection();
            }

            return result;
        }
    }
}
