package app.stacktrace;

// Holds the stack trace trimmers and session data used when building a report
public final class ReportConfig implements ReportSettings {

    public final long createdAt;

    public final SessionInfo sessionInfo;

    public final StackTraceTrimmer trimmer;

    public final FallbackTrimmer fallbackTrimmer;

    /**
     * All four values are stored as given, with no null checks, and the getters return these same
     * references.
     */
    public ReportConfig(long createdAt, SessionInfo sessionInfo, StackTraceTrimmer trimmer, FallbackTrimmer fallbackTrimmer) {
        this.createdAt = createdAt;
        this.sessionInfo = sessionInfo;
        this.trimmer = trimmer;
        this.fallbackTrimmer = fallbackTrimmer;
    }

    @Override
    // Returns the standard trimmer
    public final StackTraceTrimmer getTrimmer() {
        return this.trimmer;
    }

    @Override
    // Returns the fallback trimmer
    public final FallbackTrimmer getFallbackTrimmer() {
        return this.fallbackTrimmer;
    }
}
