package app.messaging;

import android.content.Intent;

/** Finishes the work started for an intent once its task completes (MessageRouter.onComplete). */
public interface IntentHandler {
    void handle(Intent intent);
}
