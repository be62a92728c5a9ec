/*
 * Reacts to the full-screen events of a RestaurantActivity interstitial, reaching the activity
 * through the RestaurantAdLoadCallback that created it. Dismissal and failure to show both null
 * the activity's interstitialAd, so an ad that was used is never shown again. Dismissal also hands
 * a preferences editor and the "lastAdSeenDate" key to zl1.f, then starts loading a new ad whose
 * own load callback repeats this cycle.
 */
package com.mellevia.fashiongirl;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.internal.ads.zl1;

/**
 * Interstitial callbacks for RestaurantActivity. Only onAdDismissedFullScreenContent and
 * onAdFailedToShowFullScreenContent change anything.
 */
public final class RestaurantInterstitialCallback extends FullScreenContentCallback {


    public final RestaurantAdLoadCallback owner;


    @Override
    public final void onAdClicked() {
    }


    // Ad dismissed: store when it was seen and preload the next one.
    @Override
    public final void onAdDismissedFullScreenContent() {
        // The field is cleared before the reload starts, so until the new ad arrives the activity
        // holds no ad.
        this.owner.activity.interstitialAd = null;
        SharedPreferences prefs = this.owner.activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        zl1.f(editor, "lastAdSeenDate");
        RestaurantActivity activity = this.owner.activity;
        // The ad unit id comes from a string resource, the same id used for every reload.
        String id = activity.getString(R.string.interstitial_ad_unit_id);
        AdRequest request = new AdRequest.Builder().build();
        // The load runs asynchronously; a new RestaurantAdLoadCallback receives the result and
        // either stores the ad with fresh full-screen callbacks or leaves the field null.
        InterstitialAd.load(activity, id, request, new RestaurantAdLoadCallback(activity));
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        // No new load is started here, so the activity stays without an ad until something else
        // loads one.
        this.owner.activity.interstitialAd = null;
    }

    @Override
    public final void onAdImpression() {
    }

    @Override
    public final void onAdShowedFullScreenContent() {
    }


    public RestaurantInterstitialCallback(RestaurantAdLoadCallback owner) {

        this.owner = owner;
    }
}
