package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/** Stands in for the mobile-ads library's reward listener: called when a reward is earned. */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
