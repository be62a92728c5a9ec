package z4;

/** Stands in for the billing library's holder of its empty error result. */
public final class l_2 {
    public static final j_2 p = new j_2();
}
