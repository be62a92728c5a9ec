package com.mellevia.fashiongirl;

import static com.mellevia.fashiongirl.MakeupActivity.isPriceLocked;
import static com.mellevia.fashiongirl.MakeupActivity.isRewardUnlocked;

import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Handles a tap on an item in the columns layout. A price lock opens the buy popup if the balance
 * covers the price, and the play popup otherwise. A reward lock opens the reward popup while
 * rewardAttempts is below 2. Anything else is equipped.
 */
public final class ItemButtonClickListener implements View.OnClickListener {
    private final ItemRowClickListener rowListener;
    private final AnimationButton button;

    public ItemButtonClickListener(ItemRowClickListener rowListener, final AnimationButton button) {
        this.rowListener = rowListener;
        this.button = button;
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
            // After two popups without a loaded ad, the item is equipped directly and ad loading
            // restarts from zero.
            if (isRewardUnlocked(self.activity, item.drawableName) && self.activity.rewardAttempts >= 2) {
                self.activity.rewardAttempts = 0;
                self.activity.rewardLoadAttempts = 0;
                self.activity.loadRewardedAd(self.activity.rewardAttempts);
            }

            self.activity.itemClickCount += 1;
            // Only equip taps count. On every 13th one (13, 26, 39) a rate request may follow
            // while fewer than three were shown.
            if (self.activity.itemClickCount % self.activity.adEveryMoves == 0) {
                if (self.activity.ratePopupCount < self.activity.maxRatePopups) {
                    self.activity.maybeShowRatePopup();
                }
            }

            ItemData tempItem = (ItemData) v.getTag();
            if (self.activity.isNewItem(ItemManager.findDressupItem(tempItem).drawableName)) {
                self.activity.markItemSeen(ItemManager.findDressupItem(tempItem).drawableName);
                // Clearing first drops the layered drawable, so only the plain item image remains.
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
