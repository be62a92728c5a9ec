package com.google.android.gms.ads;

/** Stands in for the mobile-ads library's ad error (an ad that failed to show). */
public class AdError {
    public AdError(int code, String message, String domain) {
    }
}
