package report;

import android.util.Base64;

import java.util.LinkedHashMap;

/** One file of a crash report: its name and contents (written as Base64, as the report JSON reads it). */
public final class FileEntry extends LinkedHashMap<String, Object> {
    public final String filename;
    public final byte[] contents;

    public FileEntry(String filename, byte[] contents) {
        this.filename = filename;
        this.contents = contents;
        put("filename", filename);
        put("contents", Base64.encodeToString(contents, Base64.NO_WRAP));
    }
}
