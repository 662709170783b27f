package app.collections;

/**
 * A hash set using open addressing with linear probing.
 *
 * <p>Hash collisions are resolved by stepping through the table to the next free slot.</p>
 *
 * <p>The table doubles in size when the element count reaches 0.75 of its capacity.</p>
 *
 * <p><strong>Note:</strong> This implementation does not support <code>null</code> elements.</p>
 */
public final class OpenHashSet<T> {
    public T[] table;

    /**
     * The number of elements stored in the set.
     */
    public int count;

    /**
     * The number at which the table needs to be expanded.
     */
    public int threshold;

    /**
     * The size of the table minus one (used to implement % using bitwise and).
     */
    public int mask;

    public OpenHashSet() {
        // numberOfLeadingZeros(15) is 28, so size is 1 << 4 = 16, giving mask 15 and threshold 12.
        // Size must stay a power of two for the mask to act as a modulus.
        int size = 1 << (32 - Integer.numberOfLeadingZeros(15));
        this.mask = size - 1;
        this.threshold = (int) (size * 0.75f);
        this.table = (T[]) new Object[size];
    }

    /**
     * Clears the slot of a removed element and moves following entries of the same probe run back.
     *
     * @param index   the index of the removed element
     * @param mask    the mask of the table
     * @param entries the table
     */
    public final void shiftEntries(int index, int mask, Object[] entries) {
        // Precondition: entries[index] holds the element being removed, and mask is entries.length
        // - 1. The count drops before any entries move.
        this.count--;
        while (true) {
            // The scan ends at the first empty slot, so the table must always keep one free;
            // growth at three quarters full ensures that.
            int next = index + 1;
            while (true) {
                next &= mask;
                Object entry = entries[next];
                if (entry == null) {
                    entries[index] = null;
                    return;
                }
                // Must mix the hash exactly as add does, or entries would be moved away from the
                // slot add probes first.
                int hash = entry.hashCode() * -1640531527;
                int home = (hash ^ hash >>> 16) & mask;
                // Move the entry into the hole unless its home slot lies between the hole and its current slot
                if (index <= next ? index >= home || home > next : index >= home && home > next) {
                    entries[index] = entry;
                    index = next;
                    break;
                }
                next++;
            }
        }
    }

    /**
    * Adds the element unless an equal element is already present.
    *
    * @param obj the element to be added
    */
    public final void add(Object obj) {
        T[] entries = this.table;
        int mask = this.mask;

        // Compute the hash code for the element.
        int hash = obj.hashCode() * -1640531527;

        // Mask the hash code to get an initial index.
        int index = (hash ^ hash >>> 16) & mask;
        T current = entries[index];

        findSlot: {
            // If the slot is occupied, perform a linear search.
            if (current != null) {
                // If an equal element is found, do nothing.
                if (current.equals(obj)) {
                    return;
                }
                Object probed;
                do {
                    // Move to the next index using bitwise AND for efficiency.
                    index++;
                    index &= mask;
                    probed = entries[index];
                    // Stop if the slot is empty.
                    if (probed == null) {
                        break findSlot;
                    }
                    // If an equal element is found, do nothing.
                } while (!probed.equals(obj));
                return;
            }
        }

        // Insert the new element at the found index.
        entries[index] = (T) obj;
        // Increment the count of elements.
        int count = this.count + 1;
        this.count = count;

        // If the number of elements reaches the threshold, resize the table.
        if (count >= this.threshold) {
            // Store reference to the old table to rehash its elements.
            T[] oldTable = this.table;
            // Walks down from the old table's end. The loop runs exactly count times, and each
            // pass finds one entry, so it never goes below index 0.
            int position = oldTable.length;
            // Double the capacity of the table.
            int newCapacity = position << 1;
            int newMask = newCapacity - 1;
            // Create the new table.
            Object[] newTable = new Object[newCapacity];

            // Rehash all existing elements into the new table.
            while (true) {
                int remaining = count - 1;
                if (count == 0) {
                    break;
                }
                Object entry;
                do {
                    // Move backwards through the old table to find non-null elements.
                    position--;
                    entry = oldTable[position];
                } while (entry == null);
                // Compute the hash code for the element from the old table.
                int entryHash = entry.hashCode() * -1640531527;
                // Find the new index in the resized table.
                int slot = (entryHash ^ entryHash >>> 16) & newMask;
                // Resolve collisions in the new table using linear probing.
                if (newTable[slot] != null) {
                    do {
                        slot++;
                        slot &= newMask;
                    } while (newTable[slot] != null);
                }
                // Place the element into the new table.
                newTable[slot] = oldTable[position];
                count = remaining;
            }
            // Update the mask to the new table's length.
            this.mask = newMask;
            // Recalculate the threshold for the new table.
            this.threshold = (int) (newCapacity * 0.75f);
            this.table = (T[]) newTable;
        }
    }
}
