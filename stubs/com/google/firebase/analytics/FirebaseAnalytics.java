package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Stands in for the analytics library: each event is a log line; nothing leaves the machine. */
public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", name + " " + params);
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }
}
