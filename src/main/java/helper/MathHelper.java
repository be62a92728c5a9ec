package helper;

public final class MathHelper {
    /** start + (to - from) * fraction: with from = start, runs from start at 0 to to at 1. */
    public static float interpolate(float to, float from, float fraction, float start) {
        return start + (to - from) * fraction;
    }
}
