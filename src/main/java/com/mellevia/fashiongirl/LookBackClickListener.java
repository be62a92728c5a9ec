/*
 * Handles the on-screen back button of LookActivity with the same rule as its back key. If an
 * interstitial is loaded and shouldShowInterstitial allows it, the ad is shown and the activity
 * finishes only when the ad is dismissed. Otherwise it finishes at once, with no transition
 * animation.
 */
package com.mellevia.fashiongirl;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.internal.ads.zl1;

public final class LookBackClickListener implements View.OnClickListener {
    public final LookActivity activity;

    public LookBackClickListener(LookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.interstitialAd != null && activity.shouldShowInterstitial()) {
            activity.interstitialAd.show(activity);
            // Dismissal clears the activity's ad reference, so a later back tap skips straight to
            // finishing.
            activity.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public final void onAdDismissedFullScreenContent() {
                    activity.interstitialAd = null;
                    SharedPreferences sharedPref = activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
                    zl1.f(sharedPref.edit(), "lastAdSeenDate");
                    activity.overridePendingTransition(0, 0);
                    activity.finish();
                }
            });
        } else {
            activity.overridePendingTransition(0, 0);
            activity.finish();
        }
    }
}
