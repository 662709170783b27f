package report;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A copy of a list that can't be changed. */
public final class ReadOnlyList<T> extends AbstractList<T> {
    private final List<T> items;

    public ReadOnlyList(List<T> items) {
        this.items = new ArrayList<>(items);
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
