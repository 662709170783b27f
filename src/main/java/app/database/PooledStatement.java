/*
 * Holds a SQL string plus up to capacity typed arguments and replays them onto another
 * SupportSQLiteProgram, while a static TreeMap recycles instances by capacity. obtain takes the
 * smallest pooled statement whose capacity is at least the requested count, or makes a new one,
 * then sets its SQL and argument count. Bind calls fill 1-based slots, bindTo copies slots 1 to
 * bindCount onto the target, and release returns the statement to the pool and trims it. Pool
 * access in obtain and release is synchronized on the map.
 */
package app.database;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteProgram;

/**
 * Query with typed argument slots, recycled through a pool keyed by capacity.
 */
public final class PooledStatement implements SupportSQLiteQuery, SupportSQLiteProgram {
    public final int capacity;
    /**
     * Type code per slot: 1 null, 2 long, 3 double, 4 string, 5 blob. 0, the array default, makes
     * bindTo skip the slot.
     */
    public final int[] types;
    public final long[] longs;
    public final double[] doubles;
    public final String[] strings;
    public final byte[][] blobs;
    public volatile String sql;
    /**
     * Keyed by capacity, so at most one statement per capacity is kept; releasing a second one of
     * the same capacity replaces the first.
     */
    public static final TreeMap<Integer, PooledStatement> POOL = new TreeMap<>();
    private static final int POOL_LIMIT = 15;
    private static final int DESIRED_POOL_SIZE = 10;
    public int bindCount;

    public PooledStatement(int capacity) {
        this.capacity = capacity;
        // Arrays get one extra slot because SQLite argument indexes start at 1 and index 0 is
        // never used, so capacity 3 gives arrays of length 4.
        int slots = capacity + 1;
        this.types = new int[slots];
        this.longs = new long[slots];
        this.doubles = new double[slots];
        this.strings = new String[slots];
        this.blobs = new byte[slots][];
    }

    public static PooledStatement obtain(int count, String query) {
        TreeMap<Integer, PooledStatement> treeMap = POOL;
        synchronized (treeMap) {
            // ceilingEntry picks the smallest capacity not below count. With capacities 2, 5 and 8
            // pooled, a count of 3 takes the 5, while a count of 9 finds none and builds a new
            // statement.
            Map.Entry<Integer, PooledStatement> ceilingEntry = treeMap.ceilingEntry(count);
            if (ceilingEntry != null) {
                treeMap.remove(ceilingEntry.getKey());
                PooledStatement value = ceilingEntry.getValue();
                value.sql = query;
                // A reused statement keeps its larger capacity, but bindCount limits bindTo and
                // getArgCount to the requested count; obtain does not touch the slot arrays.
                value.bindCount = count;
                return value;
            }
        }
        PooledStatement statement = new PooledStatement(count);
        statement.sql = query;
        statement.bindCount = count;
        return statement;
    }

    public final void release() {
        TreeMap<Integer, PooledStatement> treeMap = POOL;
        synchronized (treeMap) {
            treeMap.put(this.capacity, this);
            // Past 15 entries, the pool is cut back to 10 by removing the largest capacities
            // first; with 16 entries, size is 6 and the six biggest are dropped.
            if (treeMap.size() > POOL_LIMIT) {
                int size = treeMap.size() - DESIRED_POOL_SIZE;
                Iterator<Integer> it = treeMap.descendingKeySet().iterator();
                // size counts how many entries still have to go, and the loop returns as soon as
                // it reaches zero.
                while (true) {
                    int remaining = size - 1;
                    if (size <= 0) {
                        return;
                    }
                    it.next();
                    it.remove();
                    size = remaining;
                }
            }
        }
    }

    @Override
    public final void bindLong(int index, long value) {
        this.types[index] = 2;
        this.longs[index] = value;
    }

    @Override
    public final void bindBlob(int index, byte[] value) {
        this.types[index] = 5;
        this.blobs[index] = value;
    }

    @Override
    public final void bindTo(SupportSQLiteProgram binder) {
        // Only slots 1 to bindCount are copied, each according to its stored type; a slot whose
        // code is not 1 to 5 is skipped.
        for (int index = 1; index <= this.bindCount; index++) {
            int type = this.types[index];
            if (type == 1) {
                binder.bindNull(index);
            } else if (type == 2) {
                binder.bindLong(index, this.longs[index]);
            } else if (type == 3) {
                binder.bindDouble(index, this.doubles[index]);
            } else if (type == 4) {
                binder.bindString(index, this.strings[index]);
            } else if (type == 5) {
                binder.bindBlob(index, this.blobs[index]);
            }
        }
    }

    @Override
    public final void bindString(int index, String value) {
        this.types[index] = 4;
        this.strings[index] = value;
    }

    @Override
    public final void close() {
    }

    @Override
    public final int getArgCount() {
        return this.bindCount;
    }

    /** Sets every slot to null (code 1), drops the strings and blobs it held, and forgets the SQL. */
    @Override
    public final void clearBindings() {
        java.util.Arrays.fill(this.types, 1);
        java.util.Arrays.fill(this.strings, null);
        java.util.Arrays.fill(this.blobs, null);
        this.sql = null;
    }

    @Override
    public final String getSql() {
        return this.sql;
    }

    @Override
    public final void bindNull(int index) {
        this.types[index] = 1;
    }

    @Override
    public final void bindDouble(int index, double d) {
        this.types[index] = 3;
        this.doubles[index] = d;
    }
}
