package com.mellevia.fashiongirl;

import com.google.android.gms.internal.ads.zl1;

/**
 * Rewarded-ad callbacks for RestaurantActivity's reward popup.
 */
public final class RestaurantAdCloseCallback extends a1.a_2 {


    public final RestaurantActivity.RewardLoadCallback owner;


    @Override
    public final void o() {
        // Reloads first, then hides the popup with View.GONE and clears the pending item and tag.
        this.owner.activity.loadRewardedAd(0);
        this.owner.activity.rewardPopup.setVisibility(8);
        RestaurantActivity activity = this.owner.activity;
        activity.pendingItem = null;
        activity.pendingTag = null;
        activity.resetRewardPopup();
        zl1.f(owner.activity.getApplicationContext().getSharedPreferences("myPref", 0).edit(), "lastAdSeenDate");
    }

    /**
     * Unlike o, this keeps the popup visible and the pending item and tag set.
     */
    @Override
    public final void t() {
        zl1.f(owner.activity.getApplicationContext().getSharedPreferences("myPref", 0).edit(), "lastAdSeenDate");
        RestaurantActivity activity = this.owner.activity;
        activity.resetRewardPopup();
    }


    public RestaurantAdCloseCallback(RestaurantActivity.RewardLoadCallback owner) {

        this.owner = owner;
    }
}
