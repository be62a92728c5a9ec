package com.mellevia.fashiongirl;

import com.google.android.gms.ads.LoadAdError;

/**
 * Puts a loaded interstitial on RestaurantActivity, or null when loading fails.
 */
public final class RestaurantAdLoadCallback extends x3.b_2 {


    public final RestaurantActivity activity;


    @Override
    public final void p(LoadAdError adError) {
        this.activity.interstitialAd = null;
    }

    @Override
    public final void s(Object ad) {
        x3.a_2 interstitialAd = (x3.a_2) ad;
        this.activity.interstitialAd = interstitialAd;
        // This callback reloads the ad after dismissal.
        interstitialAd.c(new RestaurantInterstitialCallback(this));
    }


    public RestaurantAdLoadCallback(RestaurantActivity activity) {

        this.activity = activity;
    }
}
