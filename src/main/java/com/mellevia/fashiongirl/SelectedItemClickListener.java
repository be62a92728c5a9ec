package com.mellevia.fashiongirl;

import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Same tap rules as RestaurantBgItemClickListener, for items listed by
 * SelectedCategoryClickListener.
 */
final class SelectedItemClickListener implements View.OnClickListener {
    private final SelectedCategoryClickListener selectedCategoryListener;
    SelectedItemClickListener(SelectedCategoryClickListener listener) { this.selectedCategoryListener = listener; }

    @Override
    public void onClick(View itemView) {
        // The tag is the ItemData set by SelectedCategoryClickListener.
        ItemData item = (ItemData) itemView.getTag();
        // Reward-locked items open the reward popup while fewer than 2 attempts found no ad
        if (RestaurantActivity.isRewardLocked(this.selectedCategoryListener.activity, item.drawableName) && this.selectedCategoryListener.activity.rewardAttempts < 2) {
            this.selectedCategoryListener.activity.showRewardPopup(item, itemView.getTag());
        }
        else {
            // After two popups opened with no ad, the third tap equips the item without marking it
            // unlocked. It also restarts rewarded loading from zero.
            if (RestaurantActivity.isRewardLocked(this.selectedCategoryListener.activity, item.drawableName) && this.selectedCategoryListener.activity.rewardAttempts >= 2) {
                this.selectedCategoryListener.activity.rewardAttempts = 0;
                this.selectedCategoryListener.activity.rewardLoadAttempts = 0;
                this.selectedCategoryListener.activity.loadRewardedAd(0);
            }

            this.selectedCategoryListener.activity.itemClickCount++;

            // With ratePopupEveryTaps 13, a rating may be requested on taps 13, 26, 39 while fewer than
            // 3 prompts were counted.
            if (this.selectedCategoryListener.activity.itemClickCount % this.selectedCategoryListener.activity.ratePopupEveryTaps == 0 &&
                    this.selectedCategoryListener.activity.ratePopupCount < this.selectedCategoryListener.activity.maxRatePopups) {
                this.selectedCategoryListener.activity.maybeShowRatePopup();
            }

            ItemManager.equip(this.selectedCategoryListener.activity.girlLayout, item, this.selectedCategoryListener.activity.bgImage);

            // Log Firebase Analytics event for item selection
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, item.drawableName);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, item.drawableName);
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
            this.selectedCategoryListener.activity.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }
    }
}
