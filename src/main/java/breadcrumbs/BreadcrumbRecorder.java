package breadcrumbs;

import android.os.Bundle;

import listeners.BreadcrumbHandler;

import org.json.JSONException;
import org.json.JSONObject;

/** Turns an analytics event into a breadcrumb, "$A$:" and the event as JSON, for the handler. */
public final class BreadcrumbRecorder {
    public BreadcrumbHandler handler;

    public void onEvent(String name, Bundle params) {
        if (handler == null) {
            return;
        }
        try {
            JSONObject parameters = new JSONObject();
            for (String key : params.keySet()) {
                parameters.put(key, params.get(key));
            }
            handler.handleBreadcrumb("$A$:" + new JSONObject().put("name", name).put("parameters", parameters));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
