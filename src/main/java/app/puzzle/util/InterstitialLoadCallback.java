/*
 * Handles the result of an interstitial load: success stores the ad on the puzzle activity and
 * attaches a full-screen callback; failure clears the stored ad.
 */
package app.puzzle.util;

import com.mellevia.fashiongirl.puzzle.PuzzleActivity;

import ads.LoadFailure;
import interstitial.FullScreenAd;
import interstitial.LoadCallback;

public final class InterstitialLoadCallback extends LoadCallback {
    public final PuzzleActivity activity;

    @Override
    public final void onAdLoaded(Object loadedAd) {
        FullScreenAd ad = (FullScreenAd) loadedAd;
        this.activity.interstitialAd = ad;
        // The reload callback reaches the activity through this object.
        ad.setCallback(new InterstitialReloadCallback(this));
    }

    public InterstitialLoadCallback(PuzzleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(LoadFailure loadAdError) {
        this.activity.interstitialAd = null;
    }
}
