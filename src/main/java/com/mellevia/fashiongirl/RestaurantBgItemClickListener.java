package com.mellevia.fashiongirl;

import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

// Handles taps on the items listed by RestaurantBgsClickListener
final class RestaurantBgItemClickListener implements View.OnClickListener {
    private final RestaurantBgsClickListener categoryListener;
    RestaurantBgItemClickListener(RestaurantBgsClickListener listener) { this.categoryListener = listener; }

    @Override
    public void onClick(View itemView) {
        // The tag is the ItemData set by RestaurantBgsClickListener.
        ItemData item = (ItemData) itemView.getTag();
        // Reward-locked items open the reward popup while fewer than 2 attempts found no ad
        if (RestaurantActivity.isRewardLocked(this.categoryListener.activity, item.drawableName) && this.categoryListener.activity.rewardAttempts < 2) {
            this.categoryListener.activity.showRewardPopup(item, itemView.getTag());
        }
        else {
            // After two popups opened with no ad, the third tap equips the item without marking it
            // unlocked. It also restarts rewarded loading from zero.
            if (RestaurantActivity.isRewardLocked(this.categoryListener.activity, item.drawableName) && this.categoryListener.activity.rewardAttempts >= 2) {
                this.categoryListener.activity.rewardAttempts = 0;
                this.categoryListener.activity.rewardLoadAttempts = 0;
                this.categoryListener.activity.loadRewardedAd(0);
            }

            this.categoryListener.activity.itemClickCount++;

            // With ratePopupEveryTaps 13, a rating may be requested on taps 13, 26, 39 while fewer than
            // 3 prompts were counted.
            if (this.categoryListener.activity.itemClickCount % this.categoryListener.activity.ratePopupEveryTaps == 0 &&
                    this.categoryListener.activity.ratePopupCount < this.categoryListener.activity.maxRatePopups) {
                this.categoryListener.activity.maybeShowRatePopup();
            }
            ItemManager.equip(this.categoryListener.activity.girlLayout, item, this.categoryListener.activity.bgImage);

            // Log Firebase Analytics event for item selection
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, item.drawableName);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, item.drawableName);
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
            this.categoryListener.activity.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }
    }
}
