/*
 * Walks a zzp list by index in both directions, with position sitting between elements; the size
 * is read once at construction and bounds the forward checks.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzp;

import java.util.NoSuchElementException;

public final class IndexedListIterator extends ReadOnlyListIterator {
    public int position;
    public final zzp list;
    public final int size;

    public IndexedListIterator(zzp list, int position) {
        this.size = list.size();
        Exceptions.checkIndex(position, this.size);
        this.position = position;
        this.list = list;
    }

    public final Object nextItem() {
        if (!this.hasNextItem()) {
            throw new NoSuchElementException();
        } else {
            // Post-increment reads at position and leaves position one past it: from 0 on a
            // three-element list, this returns index 0 and position becomes 1.
            return this.list.get(this.position++);
        }
    }

    public final Object previousItem() {
        if (!this.hasPreviousItem()) {
            throw new NoSuchElementException();
        } else {
            // Pre-decrement steps back first, so previous right after next returns the same
            // element: from position 1 it reads index 0 and leaves position 0.
            return this.list.get(--this.position);
        }
    }

    @Override
    public final int nextIndex() {
        return this.position;
    }

    @Override
    public final int previousIndex() {
        return this.position - 1;
    }

    public final boolean hasNextItem() {
        return this.position < this.size;
    }

    public final boolean hasPreviousItem() {
        return this.position > 0;
    }

    @Override
    public final boolean hasNext() {
        return this.hasNextItem();
    }

    @Override
    public final boolean hasPrevious() {
        return this.hasPreviousItem();
    }

    @Override
    public final Object next() {
        return this.nextItem();
    }

    @Override
    public final Object previous() {
        return this.previousItem();
    }
}
