/*
 * Value type naming an encoding: a non-null name set once, equality by name, and a hash of the
 * name's hash XOR 1000003; toString prints Encoding{name="..."}.
 */
package transport;

public final class Encoding {
    public final String name;

    public Encoding(String str) {
        if (str != null) {
            this.name = str;
            return;
        }
        throw new NullPointerException("name is null");
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Encoding)) {
            return false;
        }
        return this.name.equals(((Encoding) obj).name);
    }

    public final int hashCode() {
        // Equal names give equal hashes, matching equals.
        return this.name.hashCode() ^ 1000003;
    }

    public final String toString() {
        return android.support.v4.media.a_2.e(android.support.v4.media.a_2.g("Encoding{name=\""), this.name, "\"}");
    }
}
