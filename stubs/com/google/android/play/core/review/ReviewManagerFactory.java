package com.google.android.play.core.review;

import android.content.Context;

/** Stands in for the in-app review library's ReviewManagerFactory. */
public final class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
