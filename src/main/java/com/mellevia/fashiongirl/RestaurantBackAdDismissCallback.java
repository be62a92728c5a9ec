/*
 * Closes the screen once the back-path interstitial is dismissed: clears the activity's
 * interstitialAd so it cannot show again, passes the "myPref" editor and the "lastAdSeenDate" key
 * that shouldShowInterstitial reads to zl1.f, then finishes without a transition animation.
 */
package com.mellevia.fashiongirl;

import android.content.Context;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.internal.ads.zl1;

public final class RestaurantBackAdDismissCallback extends FullScreenContentCallback {

    private final RestaurantBackClickListener backButtonListener;

    RestaurantBackAdDismissCallback(RestaurantBackClickListener listener) { this.backButtonListener = listener; }

    @Override
    public void onAdDismissedFullScreenContent() {
        // The interstitial was closed: record it and leave the screen
        this.backButtonListener.activity.interstitialAd = null;
        zl1.f(backButtonListener.activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE).edit(), "lastAdSeenDate");
        this.backButtonListener.activity.overridePendingTransition(0, 0);
        this.backButtonListener.activity.finish();
    }
}
