package app.collections;

// Stores items in chunks of five slots: four hold items, the fifth links to the next chunk
public final class ChunkedList<T> {

    public final Object[] array = new Object[5];
    public Object[] last;
    /**
     * Counts items in the last chunk only, from 0 to 4, not across the whole list.
     */
    public int size;

    public ChunkedList() {
        last = array;
    }

    public final void add(T item) {
        int position = size;
        // A full chunk gets a new chunk linked through its fifth slot, and filling restarts at
        // slot 0.
        if (position == 4) {
            Object[] newArray = new Object[5];
            last[4] = newArray;
            last = newArray;
            position = 0;
        }
        last[position] = item;
        size = position + 1;
    }
}
