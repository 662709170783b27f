/*
 * Implements the SupportSQLiteProgram binding calls by forwarding them either to a list or to a
 * platform SQLiteProgram, as chosen by mode. In list mode, each bind stores its value at position
 * index - 1, padding the list with nulls as needed, so the list holds the arguments in order.
 * Clearing empties the list, and close does nothing. In any other mode, every call goes straight
 * to the SQLiteProgram; the constructor taking an SQLiteProgram sets mode 1.
 */
package app.database;

import android.database.sqlite.SQLiteProgram;

import java.util.List;

import androidx.sqlite.db.SupportSQLiteProgram;

/**
 * Binds statement arguments either into a list (mode 0) or onto an Android
 * {@link SQLiteProgram} (mode 1).
 */
public class SqlBinder implements SupportSQLiteProgram {
    public final int mode;
    /**
     * Holds a List in mode 0 or an SQLiteProgram in any other mode; every method casts it
     * according to mode.
     */
    public Object program;

    public SqlBinder(SQLiteProgram program) {
        this.mode = 1;
        this.program = program;
    }

    @Override
    public final void bindLong(int index, long value) {
        switch (mode) {
            case 0:
    putAt(index, value);
    break;

            default:
    ((SQLiteProgram) this.program).bindLong(index, value);
    break;
        }
    }

    @Override
    public final void bindBlob(int index, byte[] value) {
        switch (mode) {
            case 0:
    putAt(index, value);
    break;

            default:
    ((SQLiteProgram) this.program).bindBlob(index, value);
    break;
        }
    }

    @Override
    public final void clearBindings() {
        switch (mode) {
            case 0:
    ((List) this.program).clear();
    break;

            default:
    ((SQLiteProgram) this.program).clearBindings();
    break;
        }
    }

    @Override
    public final void close() {
        // In list mode there is nothing to release, so close only acts on the program.
        switch (mode) {
            case 0:
    break;

            default:
    ((SQLiteProgram) this.program).close();
    break;
        }
    }

    /**
     * Indexes are 1-based: binding index 3 into an empty list adds three nulls, then sets position
     * 2, so earlier unbound positions stay null. An index below 1 gives a negative slot, and set
     * throws IndexOutOfBoundsException.
     */
    public final void putAt(int index, Object value) {
        int slot = index - 1;
        if (slot >= ((List) this.program).size()) {
            int size = ((List) this.program).size();
            // Padding stops once the size reaches slot + 1, so the set below replaces an element
            // rather than appending one.
            while (size <= slot) {
                ((List) this.program).add(null);
                size++;
            }
        }
        ((List) this.program).set(slot, value);
    }

    @Override
    public final void bindString(int index, String value) {
        switch (mode) {
            case 0:
    putAt(index, value);
    break;

            default:
    ((SQLiteProgram) this.program).bindString(index, value);
    break;
        }
    }

    @Override
    public final void bindNull(int index) {
        switch (mode) {
            case 0:
    putAt(index, null);
    break;

            default:
    ((SQLiteProgram) this.program).bindNull(index);
    break;
        }
    }

    @Override
    public final void bindDouble(int index, double d) {
        switch (mode) {
            case 0:
    putAt(index, Double.valueOf(d));
    break;

            default:
    ((SQLiteProgram) this.program).bindDouble(index, d);
    break;
        }
    }
}
