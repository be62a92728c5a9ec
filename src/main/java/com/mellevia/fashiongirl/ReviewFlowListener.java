package com.mellevia.fashiongirl;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

/**
 * Handles the result of a screen's review-info request.
 */
public final class ReviewFlowListener implements OnCompleteListener<ReviewInfo> {


    public final Activity activity;
    public final SharedPreferences preferences;
    public final ReviewManager reviewManager;


    // Counts the rate prompts, then launches the review flow if the request succeeded.
    @Override
    public final void onComplete(Task<ReviewInfo> task) {
        // Each screen reloads its copy of the count from "rate_popup_count" before use.
        int count = this.preferences.getInt("rate_popup_count", 0);
        // The count goes up and is saved even when the request failed.
        SharedPreferences.Editor prefEditor = this.preferences.edit();
        // Persisted under "rate_popup_count". apply() writes asynchronously.
        prefEditor.putInt("rate_popup_count", count + 1);
        prefEditor.apply();
        // The calling screen's own copy of the count goes up with the stored one.
        if (activity instanceof GameActivity) ((GameActivity) activity).ratePopupCount = count + 1;
        else if (activity instanceof MakeupActivity) ((MakeupActivity) activity).ratePopupCount = count + 1;
        else if (activity instanceof NailActivity) ((NailActivity) activity).ratePopupCount = count + 1;
        else if (activity instanceof ShoeActivity) ((ShoeActivity) activity).ratePopupCount = count + 1;
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            this.reviewManager.launchReviewFlow(this.activity, reviewInfo).addOnCompleteListener(new androidx.fragment.app.t0_2());
        } else {
            // On failure, only the error message is logged and nothing is retried.
            Log.i("AAA", task.getException().getMessage());
        }

    }


    public ReviewFlowListener(Activity activity, SharedPreferences preferences, ReviewManager reviewManager) {
        this.activity = activity;
        this.preferences = preferences;
        this.reviewManager = reviewManager;
    }
}
