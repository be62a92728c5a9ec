package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

import x6.n_2;

/** Stands in for the in-app review library's ReviewManager: the request and the launch complete at once. */
public final class ReviewManager {
    public final Task<ReviewInfo> requestReviewFlow() {
        return new n_2<>(new ReviewInfo());
    }

    public final Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return new n_2<>(null);
    }
}
