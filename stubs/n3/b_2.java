package n3;

/** Stands in for the mobile-ads library's load callback in the Shoe screen's map. */
public abstract class b_2 {
    public void k(com.google.android.gms.ads.LoadAdError error) {
    }

    public void o(Object ad) {
    }
}
