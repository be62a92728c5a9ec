package p2;

/** Stands in for the social SDK's string helper. */
public final class l_2 {
    /** Appends a and b to the builder and returns its text. */
    public static String d(StringBuilder builder, String a, String b) {
        return builder.append(a).append(b).toString();
    }
}
