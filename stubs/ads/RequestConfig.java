package ads;

/** Stands in for the mobile-ads library's ad request under its other readable name. */
public class RequestConfig extends AdRequestParams {
    public RequestConfig(Builder builder) {
        super(builder);
    }

    public static class Builder extends AdRequestParams.Builder {
    }
}
