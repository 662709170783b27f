/*
 * Animation interpolator driven by a table of evenly spaced samples: the input is clamped to 0..1,
 * mapped to a pair of neighbouring samples, and blended between them.
 */
package interpolation;

import android.view.animation.Interpolator;

import utils.LongBytesConverter;

public abstract class LookupInterpolator implements Interpolator {

    public final float[] values;

    public final float step;

    /**
     * step is the input distance between samples; five values give 0.25, while a single value
     * makes the float division yield Infinity.
     */
    public LookupInterpolator(float[] values) {
        this.values = values;
        this.step = 1f / (values.length - 1);
    }

    @Override
    public final float getInterpolation(float input) {

        if (input >= 1.0f) {
            return 1.0f;
        }

        if (input <= 0f) {
            return 0f;
        }

        // min keeps position+1 inside the array. With five values and input 0.6: position 2,
        // quantized 0.5, difference 0.1, weight 0.4.
        int position = Math.min((int) (input * (values.length - 1)), values.length - 2);

        float quantized = position * step;
        float difference = input - quantized;
        float weight = difference / step;

        // Blends the two neighbouring table entries by the weight inside the step
        return LongBytesConverter.lerp(values[position + 1], values[position], weight, values[position]);
    }
}
