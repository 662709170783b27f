package utils;

/**
 * Float arithmetic shared by the interpolators (interpolation.LookupInterpolator).
 */
public final class LongBytesConverter {

    private LongBytesConverter() {
    }

    /**
     * Linear interpolation: origin moved by fraction of the step from start to end. The lookup
     * interpolator passes (next value, current value, weight, current value).
     */
    public static float lerp(float end, float start, float fraction, float origin) {
        return origin + fraction * (end - start);
    }
}
