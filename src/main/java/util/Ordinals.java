package util;

/** Phase numbers start at 1; the switch labels that handle them start at 0. */
public final class Ordinals {
    public static int ordinal(int phase) {
        return phase - 1;
    }
}
