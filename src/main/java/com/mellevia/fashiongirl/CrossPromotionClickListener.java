package com.mellevia.fashiongirl;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Click listener of the home screen's cross-promotion button: opens the store page of the maker's
 * other app, as GameActivity.inviteFriends links to this one, and logs the tap.
 */
public final class CrossPromotionClickListener implements View.OnClickListener {
    public final GameActivity activity;

    public CrossPromotionClickListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.studio.example/other-app")));
        AppUtils.logEvent(activity.analytics, "cross_promotion_tap");
    }
}
