/*
 * Mutable box for one boolean flag, read and written through its field.
 */
package app.oblanex;

public final class BooleanHolder {
    public boolean enabled;

    public BooleanHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
