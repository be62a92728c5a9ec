package n3;

/** Stands in for the mobile-ads library's ad request; it carries nothing. */
public class e {
    public e(a_2 builder) {
    }

    /** The request's builder. */
    public static class a_2 {
    }
}
