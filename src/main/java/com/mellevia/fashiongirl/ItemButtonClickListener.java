/*
 * Handles a tap on one item button in the columns-of-three layout that ItemRowClickListener
 * builds. A price-locked item opens the buy popup, or the play popup when points are short. A
 * reward-locked item opens the reward popup. Any other item is equipped on the girl, after tap
 * counting for the rate prompt and clearing of its new-item badge, and the choice is logged as
 * SELECT_CONTENT.
 */
package com.mellevia.fashiongirl;

import static com.mellevia.fashiongirl.MakeupActivity.isPriceLocked;
import static com.mellevia.fashiongirl.MakeupActivity.isRewardLocked;

import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class ItemButtonClickListener implements View.OnClickListener {
    private final ItemRowClickListener rowListener;
    /**
     * The list button this listener is attached to; it is redrawn with its plain image once a new
     * item is seen.
     */
    private final AnimationButton button;

    public ItemButtonClickListener(ItemRowClickListener rowListener, final AnimationButton button) {
        this.rowListener = rowListener;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // ItemRowClickListener sets each button's tag to its ItemData, so this cast holds for
        // buttons built there.
        ItemData item = (ItemData) v.getTag();

        if (isPriceLocked(rowListener.activity, item.drawableName)) {
            if (rowListener.activity.hasPoints(rowListener.activity.getItemPrice(item.drawableName))) {
                rowListener.activity.showBuyPopup(item, v.getTag());
            } else {
                rowListener.activity.findViewById(R.id.playPopup).setVisibility(View.VISIBLE);
            }
        } else if (isRewardLocked(rowListener.activity, item.drawableName) && rowListener.activity.rewardAttempts < 2) {
            // showRewardPopup adds one to rewardAttempts each time it opens with no loaded ad.
            // With no ad, the first two taps open the popup (count 0, then 1), and the third, at
            // 2, falls through below.
            rowListener.activity.showRewardPopup(item, v.getTag());
        } else {
            // When the count has reached 2, loading restarts from attempt 0 and the item is still
            // equipped, while reward_items keeps it locked.
            if (isRewardLocked(rowListener.activity, item.drawableName) && rowListener.activity.rewardAttempts >= 2) {
                rowListener.activity.rewardAttempts = 0;
                rowListener.activity.rewardLoadAttempts = 0;
                rowListener.activity.loadRewardedAd(rowListener.activity.rewardAttempts);
            }

            rowListener.activity.itemClickCount += 1;
            // With ratePopupEveryTaps at 13, the prompt is tried on taps 13, 26, 39 and so on, and
            // only while fewer than maxRatePopups have been counted.
            if (rowListener.activity.itemClickCount % rowListener.activity.ratePopupEveryTaps == 0) {
                if (rowListener.activity.ratePopupCount < rowListener.activity.maxRatePopups) {
                    rowListener.activity.maybeShowRatePopup();
                }
            }

            if (rowListener.activity.isNewItem(ItemManager.findDressupItem(item).drawableName)) {
                rowListener.activity.markItemSeen(ItemManager.findDressupItem(item).drawableName);
                // Swaps the layered image that carries the new-item icon for the item's plain
                // drawable.
                button.setImageDrawable(null);
                button.setImageResource(rowListener.activity.getResources().getIdentifier(item.key, "drawable", rowListener.activity.getPackageName()));
                rowListener.activity.updateNewItemBadges();
            }

            ItemManager.instance.equip(rowListener.activity.girlLayout, item, rowListener.activity.bgView);

            //log the selection to analytics
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item.drawableName);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item.drawableName);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
            rowListener.activity.analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }
}
