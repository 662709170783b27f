package text;

import com.google.gson.JsonArray;

import java.util.List;

/**
 * Writes a list of values as one canonical text: a JSON array of the values in their order,
 * a null value kept as null.
 */
public final class ListSerializer {

    public String serialize(List<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array.toString();
    }
}
