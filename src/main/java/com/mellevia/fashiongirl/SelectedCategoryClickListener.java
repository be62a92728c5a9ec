package com.mellevia.fashiongirl;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.google.android.gms.internal.ads.k9_2;

import java.util.ArrayList;

/**
 * Fills itemsList for a category button in menuItemsLayout and dims that button to mark it as the
 * current one.
 */
public final class SelectedCategoryClickListener implements View.OnClickListener {

    protected final RestaurantActivity activity;

    SelectedCategoryClickListener(RestaurantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Remove all views from the items section
        activity.itemsList.removeAllViews();
        for( int i = 0; i < activity.menuItemsLayout.getChildCount(); i++) {
            View categoryView = activity.menuItemsLayout.getChildAt(i);
            categoryView.setAlpha(1.0f);
        }
        // Every category was reset to full alpha above, so only the tapped one stays at 0.5.
        view.setAlpha(0.5f);
        // Create an arraylist of all views using the tag of the clicked view
        ArrayList<ItemData> currentItems = new ArrayList<>();
        // The tag holds one or more categories joined by ":". Items are listed in tag order and
        // duplicates are kept. A view without a tag throws here.
        String tagValue = view.getTag().toString();
        String[] categories = tagValue.split(":");
        for (String category : categories) {
            currentItems.addAll(ItemManager.getItemsByCategory(category, "restaurant"));
        }
        // Add the current items to the itemsList section
        for(int i = 0; i < currentItems.size(); i++ ) {
            // Declare a new view
            AnimationButton itemView;
            // Get the current item frome the currentItems array
            final ItemData item = currentItems.get(i);
            // Instantiate the itemView
            itemView = new AnimationButton(App.appContext);
            // Set the view's image resource

            if (!item.drawableName.matches("")) {
                // Reward-locked items add reward_gold over the base drawable. Only an empty
                // drawableName adds newicon, layered last.
                if (RestaurantActivity.isRewardLocked(this.activity, item.drawableName)) {
                    Resources res = activity.getResources();
                    int baseId = App.appContext.getResources().getIdentifier(item.key, "drawable", activity.getPackageName());
                    Drawable base = res.getDrawable(baseId);
                    Drawable goldCoin = res.getDrawable(R.drawable.reward_gold);

                    k9_2.g(
                            new Drawable[] { base, goldCoin },
                            itemView
                    );
                }
                else {
                    itemView.setImageResource(App.appContext.getResources().getIdentifier(item.key, "drawable", activity.getPackageName()));
                }
            }
            else {
                if (RestaurantActivity.isRewardLocked(this.activity, item.drawableName)) {
                    Resources res = activity.getResources();
                    int baseId = App.appContext.getResources().getIdentifier(item.key, "drawable", activity.getPackageName());
                    Drawable base = res.getDrawable(baseId);
                    Drawable goldCoin = res.getDrawable(R.drawable.reward_gold);
                    Drawable newIcon = res.getDrawable(R.drawable.newicon);

                    k9_2.g(
                            new Drawable[] { base, goldCoin, newIcon },
                            itemView
                    );
                }
                else {
                    Resources res = activity.getResources();
                    int baseId = App.appContext.getResources().getIdentifier(item.key, "drawable", activity.getPackageName());
                    Drawable base = res.getDrawable(baseId);
                    Drawable newIcon = res.getDrawable(R.drawable.newicon);

                    k9_2.g(
                            new Drawable[] { base, newIcon },
                            itemView
                    );
                }
            }
            // This ItemData is the tag that SelectedItemClickListener reads and
            // RestaurantActivity.onUserEarnedReward() matches against pendingTag.
            itemView.setTag(item);
            // create layout params
            itemView.setAdjustViewBounds(true);
            // Unlike CategoryClickListener, the view keeps its default background.
            itemView.setPadding(RestaurantActivity.dpToPx(10),RestaurantActivity.dpToPx(10),RestaurantActivity.dpToPx(10),RestaurantActivity.dpToPx(10));
            LinearLayout.LayoutParams paramsItem = new LinearLayout.LayoutParams(
                    RestaurantActivity.dpToPx(80),
                    RestaurantActivity.dpToPx(80)
            );
            // menuBox is hidden inside this loop, so a category with no items leaves it as it was.
            itemView.setLayoutParams(paramsItem);
            // Add the itemView to the itemsList layout
            activity.itemsList.addView(itemView);
            // Hide the menuBox
            activity.menuBox.setVisibility(View.GONE);
            // Set the onClickListener function to the individual items
            itemView.setOnClickListener(new SelectedItemClickListener(SelectedCategoryClickListener.this));
        }
        // Scroll the scrollView back to the beginning
        HorizontalScrollView scrollView = activity.findViewById(R.id.items_scroll );
        scrollView.scrollTo(0, 0);
        scrollView.setBackgroundColor(Color.parseColor("#80000000"));

        // The old item views are removed, so a pending reward could no longer be matched. It is
        // dropped, and its popup and countdown close with it.
        activity.rewardPopup.setVisibility(View.GONE);
        activity.resetRewardPopup();
        activity.pendingItem = null;
        activity.pendingTag  = null;
    }
}
