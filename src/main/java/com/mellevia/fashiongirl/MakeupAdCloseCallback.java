/*
 * Finishes a makeup screen switch that waited on an interstitial ad: either outcome drops the ad
 * and opens MakeupActivity without a transition.
 */
package com.mellevia.fashiongirl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class MakeupAdCloseCallback extends FullScreenContentCallback {
    public final MakeupCategoryClickListener listener;

    @Override
    public final void onAdDismissedFullScreenContent() {
        GameActivity activity = listener.activity;
        // Clearing the shared ad makes the next category tap find none and open its screen
        // directly.
        activity.interstitialAd = null;
        SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only a dismissed ad records lastAdSeenDate, as epoch milliseconds; a failed show leaves
        // it unchanged.
        editor.putLong("lastAdSeenDate", System.currentTimeMillis());
        editor.apply();
        Intent intent = new Intent(App.appContext, MakeupActivity.class);
        activity.startActivity(intent);
        // Zero enter and exit animations make the switch instant.
        activity.overridePendingTransition(0, 0);
    }

    /** The ad could not show: it is dropped and the screen opens as it does without one. */
    @Override
    public final void onAdFailedToShowFullScreenContent(AdError error) {
        listener.activity.interstitialAd = null;
        listener.activity.startActivity(new Intent(App.appContext, MakeupActivity.class));
        listener.activity.overridePendingTransition(0, 0);
    }

    public MakeupAdCloseCallback(MakeupCategoryClickListener listener) {
        this.listener = listener;
    }
}
