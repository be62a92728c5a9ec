package u6;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;

import x6.n_2;

/** Stands in for the in-app review library's ReviewManager: the request and the launch complete at once. */
public final class e {
    public final n_2<ReviewInfo> b() {
        return new n_2<>(new ReviewInfo());
    }

    public final n_2<Void> a(Activity activity, ReviewInfo reviewInfo) {
        return new n_2<>(null);
    }
}
