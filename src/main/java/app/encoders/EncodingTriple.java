/*
 * Copies a builder's b, c and d values into the final fields first, second and third, casting each
 * to its declared field type.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzhs;

public final class EncodingTriple {

    public final zzhs second;
    public final ImmutableEvent first;
    public final EventDetails third;

    public EncodingTriple(androidx.fragment.app.j0_2 builder) {
        this.first = (ImmutableEvent) builder.b;

        this.second = (zzhs) builder.c;
        this.third = (EventDetails) builder.d;
    }

}
