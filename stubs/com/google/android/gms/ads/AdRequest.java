package com.google.android.gms.ads;

/** Stands in for the older mobile-ads ad request (Dress/Jewelry); it carries nothing. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
