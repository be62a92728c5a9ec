package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

/** Stands in for the mobile-ads library's rewarded load callback. */
public abstract class RewardedAdLoadCallback extends AdLoadCallback {
}
