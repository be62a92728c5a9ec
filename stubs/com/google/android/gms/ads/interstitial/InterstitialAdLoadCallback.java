package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

/** Stands in for the mobile-ads library's interstitial load callback. */
public abstract class InterstitialAdLoadCallback extends AdLoadCallback {
}
