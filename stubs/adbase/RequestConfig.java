package adbase;

/** Stands in for the mobile-ads library's ad request (readable names, used by App); it carries nothing. */
public class RequestConfig {
    public RequestConfig(Builder builder) {
    }

    public static class Builder {
    }
}
