/*
 * Handles a tap on one item button in the rows-of-four layout that ItemRowClickListener builds,
 * with the same steps as the column-layout listener. Price-locked items lead to the buy or play
 * popup, depending on the balance. Reward-locked items lead to the reward popup. Any other item
 * counts toward the rate prompt, loses its new-item badge, is equipped and is logged to analytics.
 */
package com.mellevia.fashiongirl;

import static com.mellevia.fashiongirl.MakeupActivity.isPriceLocked;
import static com.mellevia.fashiongirl.MakeupActivity.isRewardLocked;

import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class ItemButtonClickListenerAlt implements View.OnClickListener {
    private final ItemRowClickListener rowListener;
    /**
     * Button this listener serves; its image is replaced when a new item is first equipped.
     */
    private final AnimationButton button;

    public ItemButtonClickListenerAlt(ItemRowClickListener rowListener, final AnimationButton button) {
        this.rowListener = rowListener;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        ItemData item = (ItemData) v.getTag();

        if (isPriceLocked(rowListener.activity, item.drawableName)) {
            if (rowListener.activity.hasPoints(rowListener.activity.getItemPrice(item.drawableName))) {
                rowListener.activity.showBuyPopup(item, v.getTag());
            } else {
                rowListener.activity.findViewById(R.id.playPopup).setVisibility(View.VISIBLE);
            }
        } else if (isRewardLocked(rowListener.activity, item.drawableName) && rowListener.activity.rewardAttempts < 2) {
            // Each open with no loaded ad raises rewardAttempts by one. The first two ad-less taps
            // (count 0 and 1) land here, and a third tap at count 2 goes to the equip path
            // instead.
            rowListener.activity.showRewardPopup(item, v.getTag());
        } else {
            // Reaching here at count 2 or more zeroes both counters, starts a fresh load from
            // attempt 0, and still equips the item without clearing its reward lock.
            if (isRewardLocked(rowListener.activity, item.drawableName) && rowListener.activity.rewardAttempts >= 2) {
                rowListener.activity.rewardAttempts = 0;
                rowListener.activity.rewardLoadAttempts = 0;
                rowListener.activity.loadRewardedAd(rowListener.activity.rewardAttempts);
            }

            rowListener.activity.itemClickCount += 1;
            // The rate prompt is tried on every thirteenth counted tap (13, 26, 39), up to
            // maxRatePopups prompts.
            if (rowListener.activity.itemClickCount % rowListener.activity.ratePopupEveryTaps == 0) {
                if (rowListener.activity.ratePopupCount < rowListener.activity.maxRatePopups) {
                    rowListener.activity.maybeShowRatePopup();
                }
            }

            if (rowListener.activity.isNewItem(ItemManager.findDressupItem(item).drawableName)) {
                rowListener.activity.markItemSeen(ItemManager.findDressupItem(item).drawableName);
                // Drops the drawable with the new-item icon so the plain item image replaces it.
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
