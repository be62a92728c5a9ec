package b0;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Analytics and text helpers. */
public final class f_2 {
    /** Logs an event with no parameters. */
    public static void e(FirebaseAnalytics analytics, String event) {
        analytics.logEvent(event, new Bundle());
    }

    public static String d(String a, String b, String c) {
        return a + b + c;
    }
}
