package app.stacktrace;

import trimming.TrimmingStrategy;

// Trims stack trace arrays to at most maxFrames frames, keeping frames from both the start and the end
public final class StackTraceTrimmer implements TrimmingStrategy {

    public final int maxFrames;

    // Default constructor with 1024 max frames
    public StackTraceTrimmer() {
        this(1024);
    }

    public StackTraceTrimmer(int maxFrames) {
        this.maxFrames = maxFrames;
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] original) {
        // Trim if we have more frames than the limit
        if (original.length > this.maxFrames) {
            // For maxFrames 5, halfMax is 2 and secondHalfMax is 3, so the first three frames and
            // the last two are kept; an odd limit gives the extra frame to the start.
            int halfMax = this.maxFrames / 2;
            int secondHalfMax = this.maxFrames - halfMax; // Same as halfMax if maxFrames is even

            StackTraceElement[] trimmed = new StackTraceElement[this.maxFrames];

            // Copy first half
            System.arraycopy(original, 0, trimmed, 0, secondHalfMax);

            // Copy last half (calculating source position)
            System.arraycopy(original, original.length - halfMax, trimmed, secondHalfMax, halfMax);

            return trimmed;
        }

        // Arrays at or under the limit are returned as the same array, not copied.
        return original;
    }
}
