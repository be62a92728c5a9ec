package ads;

/** Stands in for the mobile-ads library's ad request (readable names, used by the puzzle); it carries nothing. */
public class AdRequestParams {
    public AdRequestParams(Builder builder) {
    }

    public static class Builder {
    }
}
