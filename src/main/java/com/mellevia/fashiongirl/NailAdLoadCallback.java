/*
 * Receives interstitial load results for a NailActivity and stores them in its interstitialAd
 * field. A failed load leaves null. A loaded ad gets a NailInterstitialCallback, which clears the
 * field again and starts the next load.
 */
package com.mellevia.fashiongirl;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class NailAdLoadCallback extends InterstitialAdLoadCallback {
    public final NailActivity activity;

    public NailAdLoadCallback(NailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        this.activity.interstitialAd = null;
    }

    @Override
    public void onAdLoaded(Object interstitialAd) {
        // The loaded object is cast to InterstitialAd before it is stored.
        this.activity.interstitialAd = (InterstitialAd) interstitialAd;
        this.activity.interstitialAd.setFullScreenContentCallback(new NailInterstitialCallback(this));
    }
}
