package com.mellevia.fashiongirl;

import com.google.android.gms.internal.ads.zl1;

/**
 * Rewarded-ad callbacks for MakeupActivity's reward popup.
 */
public final class MakeupAdCloseCallback extends a1.a_2 {


    public final MakeupActivity.RewardLoadCallback owner;


    @Override
    public final void o() {
        // Reloads first, then hides the popup with View.GONE and clears the pending item and tag.
        this.owner.activity.loadRewardedAd(0);
        this.owner.activity.rewardPopup.setVisibility(8);
        MakeupActivity activity = this.owner.activity;
        activity.pendingRewardItem = null;
        activity.pendingRewardTag = null;
        activity.resetRewardButton();
        zl1.f(owner.activity.getApplicationContext().getSharedPreferences("myPref", 0).edit(), "lastAdSeenDate");
    }

    /**
     * Unlike o, this keeps the popup visible and the pending item and tag set.
     */
    @Override
    public final void t() {
        zl1.f(owner.activity.getApplicationContext().getSharedPreferences("myPref", 0).edit(), "lastAdSeenDate");
        MakeupActivity activity = owner.activity;
        activity.resetRewardButton();
    }


    public MakeupAdCloseCallback(MakeupActivity.RewardLoadCallback owner) {

        this.owner = owner;
    }
}
