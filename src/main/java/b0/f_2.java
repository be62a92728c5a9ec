package b0;

/**
 * String helper the minifier moved here: d joins its three parts.
 */
public final class f_2 {

    public static String d(String a, String b, String c) {
        return a + b + c;
    }
}
