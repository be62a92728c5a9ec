package com.google.android.gms.ads;

/** Stands in for the mobile-ads library's full-screen ad load callback. */
public abstract class AdLoadCallback {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded(Object ad) {
    }
}
