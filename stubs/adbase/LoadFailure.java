package adbase;

/** Stands in for the mobile-ads library's load error (readable names; the stand-in's loads never fail). */
public class LoadFailure {
    public String message;
}
