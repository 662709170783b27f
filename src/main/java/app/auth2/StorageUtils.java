package app.auth2;

import android.content.Context;

import java.io.File;

public final class StorageUtils {
    public final Context context;

    public StorageUtils(Context context) {
        this.context = context;
    }

    /** Returns the length of a file, or the summed size of everything inside a directory. */
    public static long computeSize(File file) {
        long size = 0;

        // Missing paths land here too; length() gives them 0.
        if (!file.isDirectory()) {
            size = file.length();
        } else {
            File[] subFiles = file.listFiles();
            // An unreadable directory yields null from listFiles() and counts as 0 bytes.
            if (subFiles != null) {
                for (File subFile : subFiles) {
                    size += StorageUtils.computeSize(subFile);
                }
            }
        }
        return size;
    }
}
