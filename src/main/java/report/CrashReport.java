package report;

import java.util.LinkedHashMap;

/** A crash report as plain values (names to maps, lists, strings, numbers), so JsonTransform.ENCODER writes it as JSON. */
public final class CrashReport extends LinkedHashMap<String, Object> {
}
