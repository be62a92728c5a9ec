/*
 * Lets MakeupBackClickListener wait for the interstitial to close before the activity finishes. It
 * reaches the activity through the listener it was built with.
 */
package com.mellevia.fashiongirl;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.internal.ads.zl1;

/**
 * onAdDismissedFullScreenContent() for the back button's ad path: clears interstitialAd, passes lastAdSeenDate to zl1.f, then
 * finishes the activity.
 */
public final class MakeupBackAdCloseCallback extends FullScreenContentCallback {
    private final MakeupBackClickListener owner;

    public MakeupBackAdCloseCallback(MakeupBackClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Clearing the field means the listener's interstitialAd != null check fails, so a later
        // back press cannot show this dismissed ad again.
        owner.activity.interstitialAd = null;
        SharedPreferences pref = owner.activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        // zl1.f stores System.currentTimeMillis() under this key and applies the edit.
        zl1.f(pref.edit(), "lastAdSeenDate");
        owner.activity.overridePendingTransition(0, 0);
        owner.activity.finish();
    }
}
