/*
 * Handles the restaurant category tap: logs it, saves a non-empty outfit, then opens
 * RestaurantActivity directly or behind an interstitial ad.
 */
package com.mellevia.fashiongirl;

import android.content.Intent;
import android.view.View;

public final class RestaurantCategoryClickListener implements View.OnClickListener {
    public final GameActivity activity;

    @Override
    public final void onClick(View v) {
        AppUtils.logEvent(activity.analytics, "restaurant_category");
        // The save runs when either the dressup or the makeup list holds an item.
        if (!(ItemManager.outfit.dressupItems.size() == 0 && ItemManager.outfit.makeupItems.size() == 0)) {
            OutfitStore.save(activity.getApplicationContext());
        }
        // An ad shows only when one is loaded and shouldShowAd agrees; RestaurantAdCloseCallback
        // then opens the screen.
        if (activity.interstitialAd == null || !activity.shouldShowAd()) {
            activity.startActivity(new Intent(App.appContext, RestaurantActivity.class));
            activity.overridePendingTransition(0, 0);
        } else {
            activity.interstitialAd.show(activity);
            activity.interstitialAd.setFullScreenContentCallback(new RestaurantAdCloseCallback(this));
        }
    }

    public RestaurantCategoryClickListener(GameActivity activity) {
        this.activity = activity;
    }
}
