package adbase;

/** Stands in for the mobile-ads library's show error (readable names). */
public class AdFailure {
    public String message;
}
