package events;

import android.os.Bundle;

/** Logs an app-exception event ("_ae") with its parameters through the analytics "clx" origin. */
public interface EventReceiver {
    void onEvent(Bundle params);
}
