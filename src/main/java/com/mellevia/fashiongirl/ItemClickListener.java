/*
 * Decides what a tap on a clothing item does, in one of three branches. Locked items open the buy
 * popup when points suffice, or the play popup when they do not. Reward items open the rewarded-ad
 * popup while fewer than two no-ad attempts have been counted. Every other tap equips the item.
 * The equip branch also drives the click counter that schedules rate, invite and unlock popups and
 * periodic outfit saves, and it logs the choice. State is shared through fields on GameActivity,
 * reached through the owning CategoryClickListener.
 */
package com.mellevia.fashiongirl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public final class ItemClickListener implements View.OnClickListener {
    public final CategoryClickListener listener;
    public final AnimationButton button;

    @Override
    public final void onClick(View view) {
        // The tag must be an ItemData, or the cast throws ClassCastException.
        ItemData clothingItem = (ItemData) view.getTag();
        GameActivity activity = listener.activity;
        if (GameActivity.isItemLocked(activity, clothingItem.drawableName)) {
            // Lock state and price are keyed by drawableName, while the icons below resolve the
            // key field as a drawable name.
            int price = activity.getItemPrice(clothingItem.drawableName);
            if (activity.getUserPoints() >= price) {
                Object tag = view.getTag();
                activity.buyPopup.setVisibility(View.VISIBLE);
                // Storing the item and tag on the activity leaves them reachable after this
                // listener returns; the buy button also gets the item directly.
                activity.pendingBuyItem = clothingItem;
                activity.pendingBuyTag = tag;
                Resources resources = activity.getResources();
                ((CircleLoadingView) activity.findViewById(R.id.buyItemIcon)).setImageBitmap(BitmapFactory.decodeResource(resources, resources.getIdentifier(clothingItem.key, "drawable", activity.getPackageName())));
                ((CircleLoadingView) activity.findViewById(R.id.buyItemIcon)).setPercent(100);
                Button buyButton = activity.findViewById(R.id.buyButton);
                buyButton.setText(String.valueOf(activity.getItemPrice(clothingItem.drawableName)));
                buyButton.setOnClickListener(new BuyButtonListener(activity, clothingItem));
            } else {
                activity.findViewById(R.id.playPopup).setVisibility(View.VISIBLE);
            }
        } else if (GameActivity.hasRewardItem(activity, clothingItem.drawableName) && activity.rewardAttempts < 2) {
            Object tag = view.getTag();
            if (!BillingHelper.isUnlocked()) {
                if (activity.rewardPopup.getVisibility() == View.VISIBLE) {
                    activity.rewardPopup.setVisibility(View.GONE);
                }
                activity.rewardPopup.setVisibility(View.VISIBLE);
                // rewardAttempts counts popups opened with no ad loaded, and a loaded ad sets it
                // back to 0. Example: two taps with no ad give 1 and then 2, and the third tap
                // fails the < 2 test and falls to the equip branch.
                if (activity.rewardedAd == null) {
                    activity.rewardAttempts++;
                } else {
                    activity.rewardAttempts = 0;
                }
                activity.resetRewardButton();
                activity.pendingRewardItem = clothingItem;
                activity.pendingRewardTag = tag;
                Button unlockButton = activity.findViewById(R.id.unlock_btn_in_popup);
                // Setting GONE in the other case matters because the popup is reused across taps
                // and may still hold a visible button from an earlier one.
                if (BillingHelper.isBillingReady() && !BillingHelper.isUnlocked()) {
                    unlockButton.setVisibility(View.VISIBLE);
                    unlockButton.setOnClickListener(new GameUnlockClickListener(activity));
                } else {
                    unlockButton.setVisibility(View.GONE);
                }
                Resources resources = activity.getResources();
                CircleLoadingView rewardItemIcon = activity.findViewById(R.id.rewardItemIcon);
                rewardItemIcon.setImageBitmap(BitmapFactory.decodeResource(resources, resources.getIdentifier(clothingItem.key, "drawable", activity.getPackageName())));
                rewardItemIcon.setPercent(100);
                // The countdown timer on the icon starts only when an ad is loaded; with none, the
                // icon stays at 100 percent.
                if (activity.rewardedAd != null) {
                    activity.rewardTimer = new GameWatchAdTimer(activity, (CircleLoadingView) activity.findViewById(R.id.rewardItemIcon));
                    activity.rewardTimer.start();
                }
                // Both the watch button and the whole item container start the ad through the same
                // kind of listener.
                activity.rewardWatchButton.setOnClickListener(new GameAdWatchClickListener(activity));
                activity.findViewById(R.id.rewardItemContainer).setOnClickListener(new GameAdWatchClickListener(activity));
            }
        } else {
            // After two reward popups opened without a loaded ad, both counts reset and loading
            // starts again.
            if (GameActivity.hasRewardItem(activity, clothingItem.drawableName) && activity.rewardAttempts >= 2) {
                activity.rewardAttempts = 0;
                activity.rewardLoadAttempts = 0;
                activity.loadRewardAd(0);
            }
            // itemClickCount is incremented before these checks. ratePopupEveryTaps must be non-zero,
            // or the modulo throws ArithmeticException.
            if (++activity.itemClickCount % activity.ratePopupEveryTaps == 0) {
                // The comparison uses ratePopupCount as held in memory. It is refreshed from
                // rate_popup_count only inside this block, and the review flow is requested only
                // while that stored count is 2 or less.
                if (activity.ratePopupCount < activity.maxRewardAttempts) {
                    SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
                    activity.ratePopupCount = sharedPreferences.getInt("rate_popup_count", 0);
                    if (activity.ratePopupCount <= 2) {
                        ReviewManager reviewManager = ReviewManagerFactory.create(activity);
                        reviewManager.requestReviewFlow().addOnCompleteListener(new ReviewFlowListener(activity, sharedPreferences, reviewManager));
                    }
                } else if (activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE).getInt("hasInvited", 0) != 1
                        && activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE).getInt("invite_count", 0) < 2) {
                    activity.invitePopup.setVisibility(View.VISIBLE);
                    ((CircleLoadingView) activity.findViewById(R.id.inviteItemIcon)).setPercent(100);
                    SharedPreferences invitePrefs = activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = invitePrefs.edit();
                    // Each showing adds one to invite_count, so with the < 2 test the popup
                    // appears on at most two such taps.
                    editor.putInt("invite_count", invitePrefs.getInt("invite_count", 0) + 1);
                    editor.apply();
                    activity.findViewById(R.id.inviteButton).setOnClickListener(new GameInviteClickListener(activity));
                    activity.findViewById(R.id.inviteItemContainer).setOnClickListener(new GameInviteClickListener(activity));
                }
            }
            if (BillingHelper.isBillingReady() && !BillingHelper.isUnlocked()) {
                // itemClickCount was already incremented above, so the unlock offer appears on
                // exactly the 20th and 40th equipping taps, reusing the rate popup with unlock
                // artwork, text and listener.
                int counter = activity.itemClickCount;
                if (counter == 20 || counter == 40) {
                    if (activity.ratePopup.getVisibility() == View.VISIBLE) {
                        activity.ratePopup.setVisibility(View.GONE);
                    }
                    activity.ratePopup.setVisibility(View.VISIBLE);
                    activity.rateButton.setBackground(activity.getDrawable(R.drawable.unlock_btn));
                    ((TextView) activity.findViewById(R.id.rate_text)).setText(activity.getString(R.string.unlock_popup_text));
                    activity.rateButton.setOnClickListener(new GameUnlockPopupClickListener(activity));
                }
            }
            // A first tap on a new item marks it seen, reloads the button image from the item's
            // key and refreshes the badges of the current category.
            if (activity.isNewItem(clothingItem.drawableName)) {
                activity.markItemSeen(clothingItem.drawableName);
                button.setImageDrawable(null);
                button.setImageResource(activity.getResources().getIdentifier(clothingItem.key, "drawable", activity.getPackageName()));
                activity.updateBadges(activity.currentCategory);
            }
            // The item is applied to the girl layout and background before the snow view is
            // toggled and the outfit saved.
            ItemManager.equip(activity.girlLayout, clothingItem, activity.backgroundImage);
            // Only backgrounds017 and backgrounds018 show the snow view; any other background
            // hides it, and other slots leave it unchanged.
            if (clothingItem.slot.equals("backgrounds")) {
                if (!clothingItem.drawableName.equals("backgrounds017") && !clothingItem.drawableName.equals("backgrounds018")) {
                    activity.findViewById(R.id.snowview).setVisibility(View.GONE);
                } else {
                    activity.findViewById(R.id.snowview).setVisibility(View.VISIBLE);
                }
            }
            // saveEveryClicks must be non-zero. The wardrobe guard matches the one in the category
            // listeners.
            if (activity.itemClickCount % activity.saveEveryClicks == 0
                    && (ItemManager.outfit.dressupItems.size() != 0 || ItemManager.outfit.makeupItems.size() != 0)) {
                OutfitStore.save(activity.getApplicationContext());
            }
            // Analytics gets drawableName as both the id and the name of a select_content event.
            Bundle bundle = new Bundle();
            bundle.putString("item_id", clothingItem.drawableName);
            bundle.putString("item_name", clothingItem.drawableName);
            bundle.putString("content_type", "image");
            activity.analytics.logEvent("select_content", bundle);
        }
    }

    public ItemClickListener(CategoryClickListener listener, AnimationButton button) {
        this.listener = listener;
        this.button = button;
    }
}
