/*
 * Wraps a list of script values, without copying it, to be read by index.
 */
package interpreter;

import java.util.Iterator;
import java.util.List;
import java.util.stream.IntStream;

/** An ordered list of script values, read by index. */
public final class ValueList {
    public final List<Value> values;

    public ValueList(List<Value> values) {
        this.values = values;
    }

    /**
     * Yields 0 to size-1, with the size read at call time; an empty list gives no indices.
     */
    public final Iterator<Integer> indices() {
        return IntStream.range(0, values.size()).iterator();
    }

    public final Value get(int index) {
        return values.get(index);
    }
}
