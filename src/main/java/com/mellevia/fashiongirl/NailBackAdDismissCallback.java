/*
 * Finishes NailActivity once its back-button interstitial is dismissed. It reaches the activity
 * only through the NailBackClickListener it was built with.
 */
package com.mellevia.fashiongirl;

import android.content.Context;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.internal.ads.zl1;

/**
 * Dismiss callback for the back-button interstitial. It drops the ad reference, then finishes with
 * no transition.
 */
public final class NailBackAdDismissCallback
extends FullScreenContentCallback {
    @Override
    public final void onAdDismissedFullScreenContent() {
        NailActivity activity = listener.activity;
        activity.interstitialAd = null;
        // This stores the current time under the same myPref key that NailInterstitialCallback
        // writes when an ad is dismissed.
        zl1.f(activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE).edit(), "lastAdSeenDate");
        listener.activity.overridePendingTransition(0, 0);
        listener.activity.finish();
    }


    public final NailBackClickListener listener;

    public NailBackAdDismissCallback(NailBackClickListener listener) {

        this.listener = listener;
    }

}
