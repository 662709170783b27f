/*
 * Passes each result it is given unchanged to the listener supplied at construction.
 */
package b5;

public final class a0_2 implements b_2.b_3 {

    public final z4.j_2 a;

    @Override
    public final void a(x4.b_2 result) {
        a.a(result);
    }

    public a0_2(z4.j_2 listener) {
        a = listener;
    }
}
