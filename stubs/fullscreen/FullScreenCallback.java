package fullscreen;

/** Stands in for the mobile-ads library's full-screen content callback used by the puzzle's interstitial. */
public abstract class FullScreenCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(ads.AdFailure error) {
    }
}
