package com.google.android.gms.ads;

import android.content.Context;

/** Stands in for the mobile-ads library's banner size. */
public class AdSize {
    /** The anchored adaptive banner size for a width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize();
    }
}
