package crash;

import reports.ReportFileStore;

/** Sends the stored crash reports; reportStore holds their files. */
public final class ReportCoordinator {
    public final ReportFileStore reportStore;

    public ReportCoordinator(ReportFileStore reportStore) {
        this.reportStore = reportStore;
    }
}
