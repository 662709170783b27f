/*
 * Value type cast by FiveFieldEncoder; overrides both equals and hashCode of Object as a pair.
 */
package app.encoders;

public final class EqualityKeyA {

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        throw null;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        throw null;
    }
}
