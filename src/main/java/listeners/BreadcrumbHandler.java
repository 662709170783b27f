package listeners;

/** Takes the breadcrumbs recorded from analytics events, for the crash reports. */
public interface BreadcrumbHandler {
    void handleBreadcrumb(String breadcrumb);
}
