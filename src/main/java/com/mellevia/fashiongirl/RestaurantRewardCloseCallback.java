/*
 * Handles a RestaurantActivity rewarded ad going full screen and closing. Both callbacks store the
 * current time in "myPref" under "lastAdSeenDate" through zl1.f and reset the reward popup.
 * Closing also asks the activity to load the next rewarded ad, hides that popup and drops the
 * pending item and tag.
 */
package com.mellevia.fashiongirl;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.internal.ads.zl1;

public final class RestaurantRewardCloseCallback extends FullScreenContentCallback {


    public final RestaurantActivity activity;


    @Override
    public final void onAdDismissedFullScreenContent() {
        this.activity.loadRewardedAd(0);
        this.activity.rewardPopup.setVisibility(View.GONE);
        // The item and tag are cleared together, so neither outlives the closed ad.
        activity.pendingItem = null;
        activity.pendingTag = null;
        activity.resetRewardPopup();
        zl1.f(activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE).edit(), "lastAdSeenDate");
    }

    /**
     * Unlike onAdDismissedFullScreenContent, this keeps the popup visible and the pending item and
     * tag set.
     */
    @Override
    public final void onAdShowedFullScreenContent() {
        zl1.f(activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE).edit(), "lastAdSeenDate");
        activity.resetRewardPopup();
    }


    public RestaurantRewardCloseCallback(RestaurantActivity activity) {

        this.activity = activity;
    }
}
