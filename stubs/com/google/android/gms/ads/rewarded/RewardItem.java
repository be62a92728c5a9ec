package com.google.android.gms.ads.rewarded;

/** Stands in for the mobile-ads library's reward item; the stand-in's rewarded ad hands on the default one. */
public interface RewardItem {
    RewardItem DEFAULT_REWARD = new RewardItem() {
    };
}
