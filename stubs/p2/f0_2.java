package p2;

/** Stands in for the social SDK's validation helper. */
public final class f0_2 {
    /** Checks that the SDK is initialised (its context holder is set). */
    public static void e() {
        if (com.facebook.s.i == null) {
            throw new IllegalStateException("The SDK has not been initialized");
        }
    }
}
