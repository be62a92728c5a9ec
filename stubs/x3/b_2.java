package x3;

/** Stands in for the mobile-ads library's full-screen ad load callback. */
public abstract class b_2 {
    /** Failed to load. */
    public void p(com.google.android.gms.ads.LoadAdError error) {
    }

    /** Loaded. */
    public void s(Object ad) {
    }
}
