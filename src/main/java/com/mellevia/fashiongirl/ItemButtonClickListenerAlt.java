package com.mellevia.fashiongirl;

import static com.mellevia.fashiongirl.MakeupActivity.isPriceLocked;
import static com.mellevia.fashiongirl.MakeupActivity.isRewardUnlocked;

import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Same tap handling as ItemButtonClickListener, for buttons in the rows layout. Price locks lead
 * to the buy or play popup, reward locks to the reward popup while rewardAttempts is below 2, and
 * everything else is equipped.
 */
public final class ItemButtonClickListenerAlt implements View.OnClickListener {
    private final ItemRowClickListener rowListener;
    private final AnimationButton button;

    public ItemButtonClickListenerAlt(ItemRowClickListener rowListener, final AnimationButton b) {
        this.rowListener = rowListener;
        this.button = b;
    }

    @Override
    public void onClick(View v) {
        ItemData item = (ItemData) v.getTag();

        ItemRowClickListener self = rowListener;

        if (isPriceLocked(self.activity, item.drawableName)) {
            if (self.activity.hasPoints(self.activity.getItemPrice(item.drawableName))) {
                self.activity.showBuyPopup(item, v.getTag());
            } else {
                self.activity.findViewById(R.id.playPopup).setVisibility(View.VISIBLE);
            }
        } else if (isRewardUnlocked(self.activity, item.drawableName) && self.activity.rewardAttempts < 2) {
            self.activity.showRewardPopup(item, v.getTag());
        } else {
            // At rewardAttempts 2 the reward lock is skipped for this tap, and loading restarts
            // with fresh counters.
            if (isRewardUnlocked(self.activity, item.drawableName) && self.activity.rewardAttempts >= 2) {
                self.activity.rewardAttempts = 0;
                self.activity.rewardLoadAttempts = 0;
                self.activity.loadRewardedAd(self.activity.rewardAttempts);
            }

            self.activity.itemClickCount += 1;
            // itemClickCount grows only on equip taps; each multiple of 13 tries the rate popup.
            if (self.activity.itemClickCount % self.activity.adEveryMoves == 0) {
                if (self.activity.ratePopupCount < self.activity.maxRatePopups) {
                    self.activity.maybeShowRatePopup();
                }
            }

            ItemData tempItem = (ItemData) v.getTag();
            if (self.activity.isNewItem(ItemManager.findDressupItem(tempItem).drawableName)) {
                self.activity.markItemSeen(ItemManager.findDressupItem(tempItem).drawableName);
                // Set to null first so the new-item overlay is gone before the plain image is set.
                button.setImageDrawable(null);
                button.setImageResource(self.activity.getResources().getIdentifier(tempItem.key, "drawable", self.activity.getPackageName()));
                self.activity.updateNewItemBadges();
            }

            ItemManager.instance.equip(self.activity.girlLayout, tempItem, self.activity.bgView);

            //log the selection to analytics
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, tempItem.drawableName);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, tempItem.drawableName);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
            self.activity.analytics.a(bundle, FirebaseAnalytics.Event.SELECT_CONTENT);
        }
    }
}
