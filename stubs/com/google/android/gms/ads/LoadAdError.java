package com.google.android.gms.ads;

/** Stands in for the mobile-ads library's load error (the stand-in's loads never fail). */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
