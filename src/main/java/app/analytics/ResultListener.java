package app.analytics;

/** Reads the analytics configuration and its default value. */
public interface ResultListener {
    Object loadAnalyticsConfig();

    int getDefaultValue();
}
