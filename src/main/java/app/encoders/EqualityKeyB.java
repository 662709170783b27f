/*
 * Final value type that overrides both equals and hashCode of Object together, as a pair.
 */
package app.encoders;

public final class EqualityKeyB {

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        throw null;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        throw null;
    }
}
