package analytics;

import android.os.Bundle;

import breadcrumbs.BreadcrumbRecorder;
import breadcrumbs.EventLogger;

import com.google.firebase.analytics.connector.AnalyticsConnector;

import java.util.ArrayList;
import java.util.List;

import listeners.BreadcrumbHandler;

/**
 * Joins the crash reporting to analytics once the analytics connector is there: until then the
 * breadcrumb handlers wait in pendingHandlers.
 */
public final class AnalyticsProxy {
    public final List<BreadcrumbHandler> pendingHandlers = new ArrayList<>();
    public BreadcrumbRecorder breadcrumbSource;
    public EventLogger eventLogger;

    /** Hears the analytics events: those of the "clx" origin go to the event logger, others become breadcrumbs. */
    public static final class AnalyticsListener implements AnalyticsConnector.AnalyticsConnectorListener {
        public BreadcrumbRecorder breadcrumbSource;
        public EventLogger eventLogger;

        @Override
        public void onMessageTriggered(int id, Bundle extras) {
            String name = extras == null ? null : extras.getString("name");
            if (name == null) {
                return;
            }
            Bundle params = extras.getBundle("params");
            if (params == null) {
                params = new Bundle();
            }
            if ("clx".equals(params.getString("_o"))) {
                if (eventLogger != null) {
                    eventLogger.onEvent(name);
                }
            } else if (breadcrumbSource != null) {
                breadcrumbSource.onEvent(name, params);
            }
        }
    }
}
