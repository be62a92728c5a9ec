package com.google.android.gms.ads;

/** Stands in for the older mobile-ads ad listener (Dress/Jewelry). */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
