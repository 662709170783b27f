/*
 * Encodes a Map.Entry as an object with a key field written before a value field; both arguments
 * arrive untyped.
 */
package app.messaging.encoding;

import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;

import java.io.IOException;
import java.util.Map;

public final class MapEntryEncoder implements ObjectEncoder {

    public static final MapEntryEncoder INSTANCE = new MapEntryEncoder();

    @Override
    public void encode(Object object, Object obj2) throws IOException {
        // The casts throw ClassCastException unless the arguments are an entry and an
        // ObjectEncoderContext.
        Map.Entry entry = (Map.Entry<?, ?>) object;
        ObjectEncoderContext context = (ObjectEncoderContext) obj2;
        context.add(MapEntryDescriptors.KEY, entry.getKey());
        context.add(MapEntryDescriptors.VALUE, entry.getValue());
    }
}
