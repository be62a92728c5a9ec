package com.mellevia.fashiongirl;

import com.google.android.gms.ads.LoadAdError;

/**
 * Receives the interstitial load result for a NailActivity.
 */
public final class InterstitialLoadCallback extends x3.b_2 {
    public final NailActivity activity;

    public InterstitialLoadCallback(NailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void p(LoadAdError loadAdError) {
        // On a failed load, the activity's interstitialAd stays null.
        this.activity.interstitialAd = null;
    }

    @Override
    public void s(Object interstitialAd) {
        // Stores the loaded ad and attaches the callback that reloads it after dismissal.
        this.activity.interstitialAd = (x3.a_2) interstitialAd;
        this.activity.interstitialAd.c(new InterstitialDismissCallback(this));
    }
}
