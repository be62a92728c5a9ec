/*
 * Full-screen callback attached to each loaded interstitial. It keeps the load callback that
 * attached it, reaching the activity through that callback's activity field. Dismissal clears the
 * stored ad, records "lastAdSeenDate" through zl1.f, and loads a replacement with a fresh
 * NailAdLoadCallback, which repeats the cycle.
 */
package com.mellevia.fashiongirl;

import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.internal.ads.zl1;

public final class NailInterstitialCallback extends FullScreenContentCallback {
    public final NailAdLoadCallback owner;

    public NailInterstitialCallback(NailAdLoadCallback owner) {
        this.owner = owner;
    }

    // Loads the next interstitial once this one is done.
    @Override
    public void onAdDismissedFullScreenContent() {
        owner.activity.interstitialAd = null;
        // Passes an editor for the "myPref" preferences and the key "lastAdSeenDate" to zl1.f.
        zl1.f(owner.activity.getApplicationContext()
                        .getSharedPreferences("myPref", Context.MODE_PRIVATE).edit(),
                "lastAdSeenDate");
        // The replacement load uses a new NailAdLoadCallback, which sets the activity's field when
        // the next ad arrives.
        InterstitialAd.load(
                owner.activity,
                owner.activity.getString(R.string.interstitial_ad_unit_id),
                new AdRequest.Builder().build(),
                new NailAdLoadCallback(owner.activity));
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdImpression() {
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Unlike dismissal, a failure to show only clears the reference and starts no new load.
        owner.activity.interstitialAd = null;
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }
}
