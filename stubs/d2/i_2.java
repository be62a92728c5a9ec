package d2;

/** Stands in for the billing library's result constants (response codes as the billing docs give them). */
public final class i_2 {
    /** Not connected or a bad request. */
    public static final d_2 a = of(-1);
    /** Billing unavailable. */
    public static final d_2 b = of(3);
    /** Already connecting. */
    public static final d_2 c = of(5);
    /** Extra purchase parameters not supported. */
    public static final d_2 d = of(-2);
    /** Offer tokens not supported. */
    public static final d_2 e = of(-2);
    /** OK. */
    public static final d_2 g = of(0);
    /** Closed, failed or disconnected. */
    public static final d_2 h = of(-1);
    /** Timed out. */
    public static final d_2 i = of(-3);
    /** Subscriptions not supported. */
    public static final d_2 j = of(-2);
    /** Several products at once not supported. */
    public static final d_2 k = of(-2);

    private static d_2 of(int code) {
        d_2 result = new d_2();
        result.a = code;
        return result;
    }
}
