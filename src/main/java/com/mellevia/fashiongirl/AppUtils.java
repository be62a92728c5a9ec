package com.mellevia.fashiongirl;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Analytics and text helpers. */
public final class AppUtils {
    /** Logs an event with no parameters. */
    public static void logEvent(FirebaseAnalytics analytics, String event) {
        analytics.logEvent(event, new Bundle());
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
