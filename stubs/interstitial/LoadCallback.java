package interstitial;

/** Stands in for the mobile-ads library's interstitial load callback (readable names). */
public abstract class LoadCallback {
    public void onAdLoaded(Object ad) {
    }

    public void onAdFailedToLoad(ads.LoadFailure error) {
    }
}
