package g8;

import com.google.android.datatransport.Transformer;

import java.nio.charset.StandardCharsets;

import report.JsonTransform;

/**
 * The crash report sender's payload transform: a report is sent as its JSON text (nulls left out),
 * in UTF-8 bytes.
 */
public final class a_2 {
    public static final Transformer<Object, byte[]> b =
            report -> JsonTransform.ENCODER.encode(report).getBytes(StandardCharsets.UTF_8);

    private a_2() {
    }
}
