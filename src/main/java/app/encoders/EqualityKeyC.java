/*
 * Final value type whose equals and hashCode overrides of Object are declared together.
 */
package app.encoders;

public final class EqualityKeyC {

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        throw null;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        throw null;
    }
}
