/*
 * Receives the result of loading an interstitial ad for MakeupActivity. On success it stores the
 * ad in the activity's interstitialAd field and attaches a MakeupInterstitialCallback tied to this
 * loader. On failure it sets the field to null.
 */
package com.mellevia.fashiongirl;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class MakeupAdLoadCallback extends InterstitialAdLoadCallback {


    public final MakeupActivity activity;


    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        this.activity.interstitialAd = null;
    }

    @Override
    public final void onAdLoaded(Object ad) {
        // The ad arrives as Object, so it is cast before it is stored.
        InterstitialAd interstitialAd = (InterstitialAd) ad;
        this.activity.interstitialAd = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new MakeupInterstitialCallback(this));
    }


    public MakeupAdLoadCallback(MakeupActivity activity) {

        this.activity = activity;
    }
}
