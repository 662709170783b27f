/*
 * Adds to its superclass only a static constant b, set to zero.
 */
package b5;

public final class a_2 extends i_2.a_2 {

    public static final int b;

    static {
        b = 0;
    }
}
