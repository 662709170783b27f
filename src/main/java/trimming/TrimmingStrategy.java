package trimming;

/**
 * Shortens a stack trace before it goes into a report (app.stacktrace.StackTraceTrimmer).
 */
public interface TrimmingStrategy {

    StackTraceElement[] trim(StackTraceElement[] original);
}
