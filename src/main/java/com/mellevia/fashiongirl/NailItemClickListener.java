/*
 * Decides what a tap on one item button does. A price-locked item opens the buy popup when the
 * user has enough points, and the play popup otherwise. A reward-locked item, while fewer than two
 * popups have opened without an ad, opens the reward popup and records pendingItem. Any other tap
 * equips the item, counts toward the rate and save cadence, clears its new flag and logs an
 * analytics event. All state is read and written on the NailActivity reached through the creating
 * ItemListClickListener.
 */
package com.mellevia.fashiongirl;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import com.google.firebase.analytics.FirebaseAnalytics;


public final class NailItemClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {

        // The tag is the ItemData that ItemListClickListener set on this button.
        ItemData itemData = (ItemData) view.getTag();
        NailActivity activity = this.listener.activity;

        // The price lock is checked before the reward lock, so an item locked both ways is handled
        // as a priced item.
        boolean isPriced = activity.isPriceLocked(activity, itemData.drawableName);

        // предмет за поинты
        if (isPriced) {

            int price = activity.getItemPrice(itemData.drawableName);
            int userPoints = activity.getUserPoints();

            // Equal points are enough. A price of 50 with 50 points opens the buy popup, and the
            // purchase itself is left to NailItemPurchaseListener.
            if (userPoints >= price) {
                Object tag = view.getTag();
                CircleLoadingView buyIcon = activity.findViewById(R.id.buyItemIcon);

                activity.buyPopup.setVisibility(View.VISIBLE);
                activity.buyItem = itemData;
                activity.buyItemTag = tag;
                buyIcon.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), activity.getResources().getIdentifier(itemData.key, "drawable", activity.getPackageName())));
                ((CircleLoadingView)activity.findViewById(R.id.buyItemIcon)).setPercent(100);
                ((Button)activity.findViewById(R.id.buyButton)).setText("" + activity.getItemPrice(itemData.drawableName));
                ((Button)activity.findViewById(R.id.buyButton)).setOnClickListener(new NailItemPurchaseListener(activity, itemData));
            } else {
                activity.findViewById(R.id.playPopup).setVisibility(View.VISIBLE);
            }
        } else if (activity.isRewardLocked(activity, itemData.drawableName) && activity.rewardAttempts < 2) {
            // предмет за просмотр рекламы
            Object tag = view.getTag();

            // For unlocked users the tap ends here: no popup opens and nothing is equipped.
            if (BillingHelper.isUnlocked()) {
                return; // покупатель — скип
            }

            if (activity.rewardPopup.getVisibility() == View.VISIBLE) {
                activity.rewardPopup.setVisibility(View.GONE);
            }

            activity.rewardPopup.setVisibility(View.VISIBLE);

            // With no ad loaded, each opening counts. After two such openings, the next tap on a
            // reward item goes to the plain branch below. A loaded ad resets the count.
            if (activity.rewardedAd == null) {
                activity.rewardAttempts++;
            } else {
                activity.rewardAttempts = 0;
            }

            // The previous countdown is cleared before the new pending item is set, so a running
            // timer from an earlier popup cannot act on this item.
            activity.resetRewardUi();
            activity.pendingItem = itemData;
            activity.pendingItemTag = tag;

            Button unlockButton = activity.findViewById(R.id.unlock_btn_in_popup);
            // The unlock purchase button appears only when billing is ready and the user has not
            // unlocked. In every other case it is hidden.
            if (BillingHelper.isBillingReady() && !BillingHelper.isUnlocked()) {
                unlockButton.setVisibility(View.VISIBLE);
                unlockButton.setOnClickListener(new NailUnlockClickListener(activity));
            } else {
                unlockButton.setVisibility(View.GONE);
            }

            CircleLoadingView rewardIcon = activity.findViewById(R.id.rewardItemIcon);
            rewardIcon.setImageBitmap(BitmapFactory.decodeResource(
                    activity.getResources(),
                    activity.getResources().getIdentifier(itemData.key, "drawable", activity.getPackageName())
            ));
            rewardIcon.setPercent(100);

            // The countdown starts only when an ad is ready. If the ad loads while the popup is
            // open, onAdLoaded starts it.
            if (activity.rewardedAd != null) {
                activity.rewardCountdown = new NailWatchAdTimer(
                        activity,
                        (CircleLoadingView) activity.findViewById(R.id.rewardItemIcon)
                );
                activity.rewardCountdown.start();
            }

            // The listeners are set again on each opening. The reward cancel button removes them.
            activity.rewardWatchButton.setOnClickListener(new NailAdWatchClickListener(activity));
            activity.findViewById(R.id.rewardItemContainer).setOnClickListener(new NailRewardClickListener(activity));

        } else {
            // обычный предмет

            if (activity.isRewardLocked(activity, itemData.drawableName)
                    && activity.rewardAttempts >= 2) {
                // если прошли 2 попытки — сброс
                activity.rewardAttempts = 0;
                // After the reset the ad reloads from attempt 0. This tap then goes on to equip
                // the item like a plain one, without changing its reward_items entry.
                activity.rewardLoadAttempts = 0;
                activity.loadRewardedAd(0);
            }

            // Only plain taps count toward the save and rate cadence.
            activity.itemClickCount++;

            // Runs on every thirteenth plain tap while fewer than three prompts are counted in
            // this instance. The stored count is read again first, and the review flow is
            // requested only while it is at most 2.
            if (activity.itemClickCount % activity.ratePopupEveryTaps == 0
                    && activity.ratePopupCount < activity.maxRatePopups) {

                SharedPreferences prefs = activity.getApplicationContext()
                        .getSharedPreferences("myPref", Context.MODE_PRIVATE);
                activity.ratePopupCount = prefs.getInt("rate_popup_count", 0);

                if (activity.ratePopupCount <= 2) {
                    ReviewManager reviewManager = ReviewManagerFactory.create(activity);
                    reviewManager.requestReviewFlow().addOnCompleteListener(new ReviewFlowListener(activity, prefs, reviewManager));
                }
            }


            // Marks the item seen, swaps the button back to its plain image without the layered
            // icons, and recounts the menu badges.
            if (activity.isNewItem(ItemManager.findDressupItem(itemData).drawableName)) {
                activity.markItemSeen(ItemManager.findDressupItem(itemData).drawableName);
                button.setImageDrawable(null);
                button.setImageResource(
                        activity.getResources().getIdentifier(itemData.key, "drawable", activity.getPackageName())
                );
                activity.refreshBadges();
            }

            // Equip
            ItemManager.equip(activity.girlLayout, itemData, activity.bgImage);


            // Shares itemClickCount with the rate check, so the save runs on taps 10, 20 and so
            // on, and only when the outfit has any items.
            if (activity.itemClickCount % activity.saveEveryClicks == 0) {

                if (!((ItemManager.outfit.dressupItems.size() == 0)
                        && (ItemManager.outfit.makeupItems.size() == 0)
                        && (ItemManager.outfit.nailItems.size() == 0))) {

                    OutfitStore.save(activity.getApplicationContext());
                }
            }

            // Logs a SELECT_CONTENT event, using the drawable name as both the item id and the
            // item name.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemData.drawableName);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemData.drawableName);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");

            activity.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }


    }
    /**
     * Gives access to the activity through listener.activity.
     */
    public final ItemListClickListener listener;
    /**
     * The tapped button, which is redrawn when its new flag is cleared.
     */
    public final AnimationButton button;

    public NailItemClickListener(ItemListClickListener listener, AnimationButton button) {
       this.listener = listener;
       this.button = button;
    }

}
