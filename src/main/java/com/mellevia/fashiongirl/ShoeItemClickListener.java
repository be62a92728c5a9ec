/*
 * Reacts to a tap by reading and changing ShoeActivity's fields directly: its pending buy and
 * reward items, its reward-attempt and click counters, and its popups. onClick picks a branch,
 * showIcon fills that popup's icon, and wear or buy change the outfit. The buy button's listener
 * is set only after pendingBuyItem is stored, and buy clears it again, so buy depends on onClick
 * having run first.
 */
package com.mellevia.fashiongirl;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * A tap on one of ShoeActivity's shoes: a priced shoe opens the buy popup (the play popup when the
 * points fall short), a reward shoe opens the reward popup (worn on the third tap while no rewarded
 * ad has loaded), any other shoe is worn.
 */
public final class ShoeItemClickListener implements View.OnClickListener {
    public final ShoeActivity activity;
    /**
     * The tapped shoe's own button. wear and buy set its image to the drawable named by item.key.
     */
    public final AnimationButton button;

    public ShoeItemClickListener(ShoeActivity activity, AnimationButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        ItemData item = (ItemData) view.getTag();
        if (activity.isPriceLocked(item.drawableName)) {
            // Equal points are enough. With 50 points and a price of 50, the buy popup opens and
            // buy later leaves 0.
            if (activity.getPoints() >= activity.getItemPrice(item.drawableName)) {
                activity.pendingBuyItem = item;
                activity.pendingBuyTag = view.getTag();
                showIcon(R.id.buyItemIcon, item);
                activity.buyButton.setText(String.valueOf(activity.getItemPrice(item.drawableName)));
                // The listener is replaced on every priced tap, so the button buys the shoe shown
                // most recently.
                activity.buyButton.setOnClickListener(v -> buy());
                activity.buyPopup.setVisibility(View.VISIBLE);
            } else {
                activity.playPopup.setVisibility(View.VISIBLE);
            }
        } else if (activity.isRewardLocked(item.drawableName) && !BillingHelper.isUnlocked() && activity.rewardAttempts < 2) {
            // Two opens without a loaded ad let the next tap wear the shoe.
            activity.rewardAttempts = activity.rewardedAd == null ? activity.rewardAttempts + 1 : 0;
            activity.resetRewardPopup();
            activity.pendingRewardItem = item;
            activity.pendingRewardTag = view.getTag();
            // The unlock-all button shows only while the store is reachable.
            Button unlockButton = activity.findViewById(R.id.unlock_btn_in_popup);
            unlockButton.setVisibility(BillingHelper.isBillingReady() ? View.VISIBLE : View.GONE);
            unlockButton.setOnClickListener(v -> BillingHelper.launchPurchaseFlow(activity));
            CircleLoadingView icon = showIcon(R.id.rewardItemIcon, item);
            // The countdown runs only with a rewarded ad loaded; otherwise it starts when one loads.
            if (activity.rewardedAd != null) {
                activity.rewardCountdown = new ShoeWatchAdTimer(activity, icon);
                activity.rewardCountdown.start();
            }
            activity.rewardWatchButton.setOnClickListener(v -> activity.watchRewardedAd());
            activity.findViewById(R.id.rewardItemContainer).setOnClickListener(v -> activity.watchRewardedAd());
            activity.rewardPopup.setVisibility(View.VISIBLE);
        } else {
            // A reward shoe reaches this branch when the purchase unlocks everything or when
            // rewardAttempts has reached 2. The counters are reset and a new ad load starts only
            // in the second case.
            if (activity.isRewardLocked(item.drawableName) && activity.rewardAttempts >= 2) {
                activity.rewardAttempts = 0;
                activity.rewardLoadAttempts = 0;
                activity.loadRewardedAd(0);
            }
            // Every 13th free shoe asks for a rating, while fewer than 3 were asked for.
            if (++activity.itemClickCount % activity.ratePopupEveryTaps == 0 && activity.ratePopupCount < activity.maxAdRetries) {
                activity.ratePopup.setVisibility(View.VISIBLE);
                activity.rateButton.setOnClickListener(v -> rate());
            }
            wear(item);
        }
    }

    public final CircleLoadingView showIcon(int viewId, ItemData item) {
        CircleLoadingView icon = activity.findViewById(viewId);
        icon.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), activity.getResources().getIdentifier(item.key, "drawable", activity.getPackageName())));
        // The ring starts full, so the popup shows the whole icon. ShoeWatchAdTimer later redraws
        // it upward from near 0.
        icon.setPercent(100);
        return icon;
    }

    public final void wear(ItemData item) {
        // Only a new shoe has its button image replaced, after markItemAsSeen records it. equip
        // runs for every shoe.
        if (activity.isNewItem(item.drawableName)) {
            activity.markItemAsSeen(item.drawableName);
            button.setImageDrawable(activity.getDrawableByName(item.key));
        }
        ItemManager.equip(activity.girlLayout, item, activity.backgroundView);
    }

    /** Unlocks the pending shoe for its price in points, then wears it. */
    public final void buy() {
        ItemData item = activity.pendingBuyItem;
        // The old total is read before the write so animatePoints can count from it. For example,
        // 120 points and a price of 50 store 70 and animate from 120.
        int oldPoints = activity.getPoints();
        SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // The stored JSON map is read, one entry's unlocked flag is set, and the whole map is
        // written back with the new points in a single apply.
        HashMap<String, PricedItem> pricedItems = gson.fromJson(ComponentRegistrar.loadStoredMap(gson, prefs, "priced_items"),
                new TypeToken<HashMap<String, PricedItem>>(){}.getType());
        pricedItems.get(item.drawableName).unlocked = Boolean.TRUE;
        prefs.edit().putString("priced_items", gson.toJson(pricedItems))
                .putInt("user_points", oldPoints - activity.getItemPrice(item.drawableName)).apply();
        button.setImageDrawable(activity.getDrawableByName(item.key));
        wear(item);
        activity.animatePoints(oldPoints);
        activity.pendingBuyItem = null;
        activity.pendingBuyTag = null;
        activity.buyPopup.setVisibility(View.GONE);
    }

    public final void rate() {
        activity.ratePopup.setVisibility(View.GONE);
        SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        ReviewManager reviewManager = ReviewManagerFactory.create(activity);
        // The review flow answers later, so ReviewFlowListener handles the result after this
        // method returns.
        reviewManager.requestReviewFlow().addOnCompleteListener(new ReviewFlowListener(activity, prefs, reviewManager));
        // ratePopupCount is copied from the stored rate_popup_count rather than incremented here,
        // so it matches whatever that value holds at this moment.
        activity.ratePopupCount = prefs.getInt("rate_popup_count", 0);
    }
}
