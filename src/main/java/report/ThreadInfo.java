package report;

import java.util.LinkedHashMap;
import java.util.List;

/** One thread of a crash report: name, importance and stack frames. */
public final class ThreadInfo extends LinkedHashMap<String, Object> {

    private ThreadInfo(String name, int importance, List frames) {
        put("name", name);
        put("importance", importance);
        put("frames", frames);
    }

    /** Collects the fields read from the report JSON; name and frames are required. */
    public static final class Builder {
        public String name;
        public Integer importance;
        public List frames;

        public ThreadInfo build() {
            String missing = (name == null ? " name" : "") + (importance == null ? " importance" : "") + (frames == null ? " frames" : "");
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new ThreadInfo(name, importance, frames);
        }
    }
}
