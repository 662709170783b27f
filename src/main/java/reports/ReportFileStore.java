package reports;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The folders of the stored crash reports: priority, native and regular reports. */
public final class ReportFileStore {
    public final File priorityReportsDir;
    public final File nativeReportsDir;
    public final File reportsDir;

    public ReportFileStore(File root) {
        this.priorityReportsDir = new File(root, "priority-reports");
        this.nativeReportsDir = new File(root, "native-reports");
        this.reportsDir = new File(root, "reports");
    }

    /** The files of dir that filter accepts; none when dir can't be read. */
    public static List<File> listFiles(File dir, FilenameFilter filter) {
        File[] files = dir.listFiles(filter);
        return files == null ? new ArrayList<>() : Arrays.asList(files);
    }

    @SafeVarargs
    public static List<File> combine(List<File>... lists) {
        ArrayList<File> all = new ArrayList<>();
        for (List<File> list : lists) {
            all.addAll(list);
        }
        return all;
    }
}
