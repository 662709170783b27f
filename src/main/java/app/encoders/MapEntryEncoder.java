/*
 * Stateless shared encoder for Map.Entry values. Through the context's e method it writes the key
 * under MapEntryFields.KEY first, then the value under MapEntryFields.VALUE.
 */
package app.encoders;

import java.io.IOException;
import java.util.Map;

public final class MapEntryEncoder implements n8.c_2 {
    public static final MapEntryEncoder INSTANCE = new MapEntryEncoder();

    @Override
    public void a(Object obj, Object context) throws IOException {
        Map.Entry entry = (Map.Entry) obj;
        n8.d_2 c = (n8.d_2) context;
        c.e(MapEntryFields.KEY, entry.getKey());
        c.e(MapEntryFields.VALUE, entry.getValue());
    }
}
