package app.crash;

import android.util.Log;

/** Records errors that the app handles but wants reported: each goes to the log with its stack trace. */
public final class CrashReporter {
    private static final String TAG = "CrashReporter";
    private static final CrashReporter INSTANCE = new CrashReporter();

    private CrashReporter() {
    }

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public void recordError(Throwable error) {
        Log.e(TAG, "Recorded error", error);
    }
}
