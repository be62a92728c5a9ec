/*
 * Rebuilds the item strip when a category button is tapped. The button's tag holds one or more
 * category names joined by colons; the dress-up items of each are collected, reordered for bottoms
 * or gloves, and shown as one 80 dp AnimationButton each in the activity's itemsList. Each
 * button's picture depends on whether the item is new, a reward, locked with a price, or none of
 * these, and each button gets an ItemClickListener built from this listener. After the list is
 * filled, the scroll view returns to the top and the activity's pending reward and buy fields are
 * cleared.
 */
package com.mellevia.fashiongirl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.internal.ads.k9_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class CategoryClickListener implements View.OnClickListener {
    public final GameActivity activity;

    public CategoryClickListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.itemsList.removeAllViews();
        ArrayList<ItemData> filteredItems = new ArrayList<>();
        // A tag such as "top:dress" gives two categories whose items are added in that order. A
        // tag with no colon gives a one-element array.
        String[] categories = v.getTag().toString().split(":");
        for (String category : categories) {
            filteredItems.addAll(ItemManager.getItemsByCategory(category, "dressup"));
        }
        // The analytics name swaps colons for underscores, so "top:dress" is logged as
        // "top_dress_category".
        AppUtils.logEvent(activity.analytics, v.getTag().toString().replace(":", "_") + "_category");
        // Only tags containing "bottom" or "gloves" are re-sorted. If a tag contains both, the
        // gloves sort runs second and decides the final order.
        if (Arrays.asList(categories).contains("bottom")) {
            Collections.sort(filteredItems, new ItemOrderComparator(filteredItems));
        }
        if (Arrays.asList(categories).contains("gloves")) {
            Collections.sort(filteredItems, new HandItemComparator(filteredItems));
        }
        for (int i = 0; i < filteredItems.size(); i++) {
            final ItemData currentItem = filteredItems.get(i);
            final AnimationButton button = new AnimationButton(activity);
            // A new item that is also a reward or locked item gets three layers: its own drawable,
            // then the gold reward badge or a rendered price box, then the new icon. The reward
            // check is made first, so an item that is both a reward and locked shows the badge.
            if (activity.isNewItem(currentItem.drawableName) && (GameActivity.hasRewardItem(activity, currentItem.drawableName) || GameActivity.isItemLocked(activity, currentItem.drawableName))) {
                Resources res = activity.getResources();
                // The image is looked up by the item's key, while every state check uses
                // drawableName.
                Drawable itemDrawable = res.getDrawable(activity.getResources().getIdentifier(currentItem.key, "drawable", activity.getPackageName()));
                Drawable extraDrawable = null;
                if (GameActivity.hasRewardItem(activity, currentItem.drawableName)) {
                    extraDrawable = res.getDrawable(R.drawable.reward_gold);
                } else if (GameActivity.isItemLocked(activity, currentItem.drawableName)) {
                    // For locked items, points_box is inflated with no parent and given the price
                    // as text. It is then rendered into an 80x80 dp bitmap so it can sit in the
                    // layer array like any other drawable.
                    View pointsBox = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.points_box, null);
                    TextView pointsTxt = pointsBox.findViewById(R.id.points_txt);
                    pointsTxt.setText(activity.getItemPrice(currentItem.drawableName) + "");
                    Bitmap pointsBoxBitmap = GameActivity.viewToBitmap(pointsBox, GameActivity.dpToPx(80), GameActivity.dpToPx(80));
                    extraDrawable = new BitmapDrawable(activity.getResources(), pointsBoxBitmap);
                }
                Drawable newDrawable = res.getDrawable(R.drawable.newicon);
                k9_2.g(new Drawable[]{itemDrawable, extraDrawable, newDrawable}, button);
            } else if (activity.isNewItem(currentItem.drawableName)) {
                Resources res = activity.getResources();
                Drawable itemDrawable = res.getDrawable(activity.getResources().getIdentifier(currentItem.key, "drawable", activity.getPackageName()));
                Drawable newDrawable = res.getDrawable(R.drawable.newicon);
                k9_2.g(new Drawable[]{itemDrawable, newDrawable}, button);
            } else if (GameActivity.hasRewardItem(activity, currentItem.drawableName)) {
                Resources res = activity.getResources();
                Drawable rewardDrawable = res.getDrawable(activity.getResources().getIdentifier(currentItem.key, "drawable", activity.getPackageName()));
                Drawable extraDrawable = res.getDrawable(R.drawable.reward_gold);
                k9_2.g(new Drawable[]{rewardDrawable, extraDrawable}, button);
            } else if (GameActivity.isItemLocked(activity, currentItem.drawableName)) {
                Resources res = activity.getResources();
                Drawable lockedDrawable = res.getDrawable(activity.getResources().getIdentifier(currentItem.key, "drawable", activity.getPackageName()));
                View pointsBox = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.points_box, null);
                TextView pointsTxt = pointsBox.findViewById(R.id.points_txt);
                int itemPrice = activity.getItemPrice(currentItem.drawableName);
                pointsTxt.setText(itemPrice + "");
                Bitmap pointsBoxBitmap = GameActivity.viewToBitmap(pointsBox, GameActivity.dpToPx(80), GameActivity.dpToPx(80));
                Drawable pointsDrawable = new BitmapDrawable(activity.getResources(), pointsBoxBitmap);
                k9_2.g(new Drawable[]{lockedDrawable, pointsDrawable}, button);
            } else {
                // An item in none of the four states shows its drawable directly, with no
                // layering.
                Resources res = activity.getResources();
                button.setImageResource(res.getIdentifier(currentItem.key, "drawable", activity.getPackageName()));
            }
            // Resource 0 clears the background. Every button is 80x80 dp with 5 dp side padding
            // and 10 dp top and bottom padding.
            button.setBackgroundResource(0);
            button.setTag(currentItem);
            button.setAdjustViewBounds(true);
            button.setPadding(GameActivity.dpToPx(5), GameActivity.dpToPx(10), GameActivity.dpToPx(5), GameActivity.dpToPx(10));
            button.setLayoutParams(new LinearLayout.LayoutParams(GameActivity.dpToPx(80), GameActivity.dpToPx(80)));
            activity.itemsList.addView(button);
            button.setOnClickListener(new ItemClickListener(this, button));
        }
        // The strip's contents have just been replaced, so it scrolls back to the start.
        // "#80000000" is black at alpha 0x80, about half transparent.
        ScrollView scrollView = activity.findViewById(R.id.items_scroll);
        scrollView.scrollTo(0, 0);
        scrollView.setBackgroundColor(Color.parseColor("#80000000"));
        activity.pendingRewardItem = null;
        activity.pendingRewardTag = null;
        activity.pendingBuyItem = null;
        activity.pendingBuyTag = null;
    }
}
