package app.json;

import com.google.gson.Gson;

/** Reads JSON text into the given type with Gson. */
public final class JsonDecoder {
    private final Gson gson = new Gson();

    public <T> T decode(Class<T> type, String json) {
        return gson.fromJson(json, type);
    }
}
