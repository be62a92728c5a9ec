package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/** Stands in for the older analytics library's tracker: each hit is a log line. */
public class Tracker {
    public void send(Map<String, String> hit) {
        Log.i("GoogleAnalytics", "hit " + hit);
    }
}
