package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import initialization.InitializationListener;

/** Stands in for the mobile-ads library's start-up: initialisation completes at once (posted on the main looper). */
public class MobileAds {
    public static void initialize(Context context, InitializationListener listener) {
        Log.i("MobileAds", "initialised");
        new Handler(Looper.getMainLooper()).post(listener::onInitialized);
    }
}
