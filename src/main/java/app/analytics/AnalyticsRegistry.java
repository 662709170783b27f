package app.analytics;

import java.util.ArrayList;
import java.util.List;

/** The analytics configuration entries registered by the app. */
public final class AnalyticsRegistry {
    public static final List<Object> entries = new ArrayList<>();

    private AnalyticsRegistry() {
    }
}
