package com.mellevia.fashiongirl;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;


public final class ItemClickListener implements View.OnClickListener {
    public final CategoryClickListener listener;
    public final AnimationButton button;

    @Override
    public final void onClick(View view) {
        ItemData clothingItem = (ItemData) view.getTag();
        GameActivity activity = listener.activity;
        // A locked item shows the buy popup when coins cover its price, and the play popup
        // otherwise.
        if (GameActivity.isItemLocked(activity, clothingItem.drawableName)) {
            int price = activity.getItemPrice(clothingItem.drawableName);
            if (activity.getUserPoints() >= price) {
                Object tag = view.getTag();
                activity.buyPopup.setVisibility(0);
                // The pending item and tag are stored before the buy button is wired.
                activity.pendingBuyItem = clothingItem;
                activity.pendingBuyTag = tag;
                Resources resources = activity.getResources();
                ((CircleLoadingView) activity.findViewById(R.id.buyItemIcon)).setImageBitmap(BitmapFactory.decodeResource(resources, resources.getIdentifier(clothingItem.key, "drawable", activity.getPackageName())));
                ((CircleLoadingView) activity.findViewById(R.id.buyItemIcon)).setPercent(100);
                Button buyButton = (Button) activity.findViewById(R.id.buyButton);
                buyButton.setText(String.valueOf(activity.getItemPrice(clothingItem.drawableName)));
                buyButton.setOnClickListener(new BuyButtonListener(activity, clothingItem));
            } else {
                activity.findViewById(R.id.playPopup).setVisibility(0);
            }
        } else if (GameActivity.hasRewardItem(activity, clothingItem.drawableName) && activity.rewardLoadState < 2) {
            Object tag = view.getTag();
            // When already unlocked, this click does nothing and the item is not equipped.
            if (!BillingHelper.isUnlocked()) {
                // Hiding first forces a visibility change even if the popup is already shown.
                if (activity.rewardPopup.getVisibility() == 0) {
                    activity.rewardPopup.setVisibility(8);
                }
                activity.rewardPopup.setVisibility(0);
                if (activity.rewardedAd == null) {
                    activity.rewardLoadState++;
                } else {
                    activity.rewardLoadState = 0;
                }
                activity.resetRewardButton();
                activity.pendingRewardItem = clothingItem;
                activity.pendingRewardTag = tag;
                Button unlockButton = (Button) activity.findViewById(R.id.unlock_btn_in_popup);
                if (BillingHelper.isBillingReady() && !BillingHelper.isUnlocked()) {
                    unlockButton.setVisibility(0);
                    unlockButton.setOnClickListener(new GameUnlockClickListener(activity));
                } else {
                    unlockButton.setVisibility(8);
                }
                Resources resources2 = activity.getResources();
                CircleLoadingView rewardItemIcon = (CircleLoadingView) activity.findViewById(R.id.rewardItemIcon);
                rewardItemIcon.setImageBitmap(BitmapFactory.decodeResource(resources2, resources2.getIdentifier(clothingItem.key, "drawable", activity.getPackageName())));
                rewardItemIcon.setPercent(100);
                // The countdown animation runs only when a rewarded ad is loaded.
                if (activity.rewardedAd != null) {
                    activity.rewardTimer = new GameWatchAdTimer(activity, (CircleLoadingView) activity.findViewById(R.id.rewardItemIcon));
                    activity.rewardTimer.start();
                }
                activity.rewardWatchButton.setOnClickListener(new GameAdWatchClickListener(activity));
                ((RelativeLayout) activity.findViewById(R.id.rewardItemContainer)).setOnClickListener(new GameRewardClickListener(activity));
            }
        } else {
            // After two failed loads, the state and retry count reset and loading starts again.
            if (GameActivity.hasRewardItem(activity, clothingItem.drawableName) && activity.rewardLoadState >= 2) {
                activity.rewardLoadState = 0;
                activity.rewardRetryCount = 0;
                activity.loadRewardAd(0);
            }
            // unusedCounter is incremented before these checks. unusedLimitB must be non-zero, or
            // the modulo throws ArithmeticException.
            if (++activity.unusedCounter % activity.unusedLimitB == 0) {
                if (activity.ratePopupCount < activity.maxRewardAttempts) {
                    SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences("myPref", 0);
                    // The count is reread from prefs. The review flow is requested only while the
                    // stored count is at most 2.
                    activity.ratePopupCount = sharedPreferences.getInt("rate_popup_count", 0);
                    if (activity.ratePopupCount <= 2) {
                        u6.e reviewManager = a0.s.l(activity);
                        reviewManager.b().a(new ReviewFlowListener(activity, sharedPreferences, reviewManager));
                    }
                } else if (activity.getApplicationContext().getSharedPreferences("myPref", 0).getInt("hasInvited", 0) != 1
                        && activity.getApplicationContext().getSharedPreferences("myPref", 0).getInt("invite_count", 0) < 2) {
                    activity.invitePopup.setVisibility(0);
                    ((CircleLoadingView) activity.findViewById(R.id.inviteItemIcon)).setPercent(100);
                    SharedPreferences sharedPreferences3 = activity.getApplicationContext().getSharedPreferences("myPref", 0);
                    SharedPreferences.Editor edit2 = sharedPreferences3.edit();
                    edit2.putInt("invite_count", sharedPreferences3.getInt("invite_count", 0) + 1);
                    edit2.apply();
                    ((Button) activity.findViewById(R.id.inviteButton)).setOnClickListener(new GameActivityClickListener(activity));
                    activity.findViewById(R.id.inviteItemContainer).setOnClickListener(new GameActivityClickListenerB(activity));
                }
            }
            if (BillingHelper.isBillingReady() && !BillingHelper.isUnlocked()) {
                int counter = activity.unusedCounter;
                // Because the counter was already incremented, this fires exactly on the 20th and
                // 40th qualifying clicks.
                if (counter == 20 || counter == 40) {
                    if (activity.ratePopup.getVisibility() == 0) {
                        activity.ratePopup.setVisibility(8);
                    }
                    activity.ratePopup.setVisibility(0);
                    activity.rateButton.setBackground(activity.getDrawable(R.drawable.unlock_btn));
                    ((TextView) activity.findViewById(R.id.rate_text)).setText(activity.getString(R.string.unlock_popup_text));
                    activity.rateButton.setOnClickListener(new GameTrackUnlockClickListener(activity));
                }
            }
            ItemData selectedItem = (ItemData) view.getTag();
            if (activity.isNewItem(selectedItem.drawableName)) {
                activity.markItemSeen(selectedItem.drawableName);
                // Clearing the drawable before setting the resource replaces the badge image.
                button.setImageDrawable(null);
                button.setImageResource(activity.getResources().getIdentifier(selectedItem.key, "drawable", activity.getPackageName()));
                activity.updateBadges(activity.currentCategory);
            }
            // Equipping happens only in this branch, so locked items and pending reward items stay
            // unworn.
            ItemManager.equip(activity.girlLayout, selectedItem, activity.backgroundImage);
            // The snow view is shown only for backgrounds017 and backgrounds018. Non-background
            // items leave it unchanged.
            if (selectedItem.slot.equals("backgrounds")) {
                if (!selectedItem.drawableName.equals("backgrounds017") && !selectedItem.drawableName.equals("backgrounds018")) {
                    activity.findViewById(R.id.snowview).setVisibility(8);
                } else {
                    activity.findViewById(R.id.snowview).setVisibility(0);
                }
            }
            // unusedLimitA must be non-zero. The wardrobe guard matches the one in the category
            // listeners.
            if (activity.unusedCounter % activity.unusedLimitA == 0
                    && (ItemManager.outfit.dressupItems.size() != 0 || ItemManager.outfit.makeupItems.size() != 0)) {
                v3.b_2.d(activity.getApplicationContext());
            }
            Bundle bundle2 = new Bundle();
            bundle2.putString("item_id", selectedItem.drawableName);
            bundle2.putString("item_name", selectedItem.drawableName);
            bundle2.putString("content_type", "image");
            activity.analytics.a(bundle2, "select_content");
        }
    }

    public ItemClickListener(CategoryClickListener listener, AnimationButton button) {
        this.listener = listener;
        this.button = button;
    }
}
