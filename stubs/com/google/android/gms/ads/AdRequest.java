package com.google.android.gms.ads;

import android.os.Bundle;

/** Stands in for the mobile-ads library's ad request; it carries nothing. */
public class AdRequest {
    /** The request's builder; network extras are taken and ignored. */
    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
