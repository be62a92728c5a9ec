package com.mellevia.fashiongirl;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;


/**
 * Handles a tap on one item button. A price lock is checked first, then the reward gate, then
 * plain equipping, so an item in both maps acts as priced.
 */
public final class NailItemClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {

        ItemData itemData = (ItemData) view.getTag();
        NailActivity activity = this.listener.activity;

        boolean isPriced = activity.isPriceLocked(activity, itemData.drawableName);

        // предмет за поинты
        if (isPriced) {

            int price = activity.getItemPrice(itemData.drawableName);
            int userPoints = activity.getUserPoints();

            // Equal points are enough: 50 points buys a 50-point item. Otherwise the play popup
            // opens to earn more.
            if (userPoints >= price) {
                Object object = view.getTag();
                NailActivity parent = activity;
                CircleLoadingView imageView = parent.findViewById(R.id.buyItemIcon);

                parent.buyPopup.setVisibility(View.VISIBLE);
                parent.buyItem = itemData;
                parent.buyItemTag = object;
                imageView.setImageBitmap(BitmapFactory.decodeResource(parent.getResources(), parent.getResources().getIdentifier(itemData.key, "drawable", parent.getPackageName())));
                ((CircleLoadingView)parent.findViewById(R.id.buyItemIcon)).setPercent(100);
                ((Button)parent.findViewById(R.id.buyButton)).setText("" + activity.getItemPrice(itemData.drawableName));
                ((Button)parent.findViewById(R.id.buyButton)).setOnClickListener(new NailItemPurchaseListener(parent, itemData));
            } else {
                activity.findViewById(R.id.playPopup).setVisibility(View.VISIBLE);
            }
        } else if (activity.isRewardLocked(activity, itemData.drawableName) && activity.rewardRetryCount < 2) {
            // предмет за просмотр рекламы
            Object object = view.getTag();
            NailActivity parent = activity;

            // For unlocked buyers the tap does nothing: no popup and no equip.
            if (BillingHelper.isUnlocked()) {
                return; // покупатель — скип
            }

            if (parent.rewardPopup.getVisibility() == View.VISIBLE) {
                parent.rewardPopup.setVisibility(View.GONE);
            }

            parent.rewardPopup.setVisibility(View.VISIBLE);

            // Two opens without a loaded ad raise the count to 2. The third tap then takes the
            // plain branch, which equips the item and reloads the ad.
            if (parent.rewardedAd == null) {
                parent.rewardRetryCount++;
            } else {
                parent.rewardRetryCount = 0;
            }

            parent.resetRewardUi();
            parent.pendingItem = itemData;
            parent.pendingItemTag = object;

            Button unlockButton = parent.findViewById(R.id.unlock_btn_in_popup);
            if (BillingHelper.isBillingReady() && !BillingHelper.isUnlocked()) {
                unlockButton.setVisibility(View.VISIBLE);
                unlockButton.setOnClickListener(new NailUnlockClickListener(parent));
            } else {
                unlockButton.setVisibility(View.GONE);
            }

            CircleLoadingView view2 = parent.findViewById(R.id.rewardItemIcon);
            view2.setImageBitmap(BitmapFactory.decodeResource(
                    parent.getResources(),
                    parent.getResources().getIdentifier(itemData.key, "drawable", parent.getPackageName())
            ));
            view2.setPercent(100);

            // With no ad yet, the countdown is started later by loadRewardedAd's success callback
            // if the popup is still open.
            if (parent.rewardedAd != null) {
                parent.rewardCountdown = new NailWatchAdTimer(
                        parent,
                        (CircleLoadingView) parent.findViewById(R.id.rewardItemIcon)
                );
                parent.rewardCountdown.start();
            }

            parent.rewardWatchButton.setOnClickListener(new NailAdWatchClickListener(parent));
            parent.findViewById(R.id.rewardItemContainer).setOnClickListener(new NailRewardClickListener(parent));

        } else {
            // обычный предмет

            if (activity.isRewardLocked(activity, itemData.drawableName)
                    && activity.rewardRetryCount >= 2) {
                // если прошли 2 попытки — сброс
                activity.rewardRetryCount = 0;
                activity.adLoadAttempts = 0;
                activity.loadRewardedAd(0);
            }

            // Only plain taps count toward the ad and rate cadence.
            activity.clickCount++;

            // Checks run on taps 13, 26 and 39. The stored count is reread, and a review is
            // requested only while it is at most 2.
            if (activity.clickCount % activity.ratePromptEveryClicks == 0
                    && activity.ratePromptCount < activity.maxRatePrompts) {

                SharedPreferences prefs = activity.getApplicationContext()
                        .getSharedPreferences("myPref", Context.MODE_PRIVATE);
                activity.ratePromptCount = prefs.getInt("rate_popup_count", 0);

                if (activity.ratePromptCount <= 2) {
                    u6.e reviewManager = a0.s.l(activity);
                    reviewManager.b().a(new ReviewFlowListener(activity, prefs, reviewManager));
                }
            }

            ItemData accessoryItemData = (ItemData) view.getTag();
            NailActivity parentActivity = this.listener.activity;

            if (parentActivity.isNewItem(ItemManager.findDressupItem(accessoryItemData).drawableName)) {
                parentActivity.markItemSeen(ItemManager.findDressupItem(accessoryItemData).drawableName);
                // Clears the layered image so the new marker leaves the tapped button.
                button.setImageDrawable(null);
                button.setImageResource(
                        parentActivity.getResources().getIdentifier(accessoryItemData.key, "drawable", parentActivity.getPackageName())
                );
                parentActivity.refreshBadges();
            }

            // Equip
            ItemManager.equip(parentActivity.girlLayout, accessoryItemData, parentActivity.bgImage);


            // Every 10th plain tap; tap 130 also meets the rate check.
            if (parentActivity.clickCount % parentActivity.adEveryClicks == 0) {

                if (!((ItemManager.outfit.dressupItems.size() == 0)
                        && (ItemManager.outfit.makeupItems.size() == 0)
                        && (ItemManager.outfit.nailItems.size() == 0))) {

                    v3.b_2.d(parentActivity.getApplicationContext());
                }
            }

            Bundle bundle = new Bundle();
            bundle.putString("item_id", accessoryItemData.drawableName);
            bundle.putString("item_name", accessoryItemData.drawableName);
            bundle.putString("content_type", "image");

            parentActivity.firebaseAnalytics.a(bundle, "select_content");
        }


    }
    public final ItemListClickListener listener;
    public final AnimationButton button;

    /**
     * listener supplies the activity; button is the tapped view whose image is redrawn.
     */
    public NailItemClickListener(ItemListClickListener listener, AnimationButton button) {
       this.listener = listener;
       this.button = button;
    }

}
