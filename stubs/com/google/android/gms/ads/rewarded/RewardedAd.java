package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Stands in for the mobile-ads library's rewarded ad: loads like the interstitial; show calls
 * "shown" and the reward listener, then posts "dismissed".
 */
public class RewardedAd extends InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    /** Called by the Shoe screen right after a load; the stand-in has nothing to do there. */
    public void d() {
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        show(activity);
        rewardListener.onUserEarnedReward(RewardItem.DEFAULT_REWARD);
    }
}
