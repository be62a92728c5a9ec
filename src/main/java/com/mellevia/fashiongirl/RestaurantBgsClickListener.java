/*
 * Rebuilds itemsList from the "restaurant" items of every category named in the tapped view's tag,
 * in tag order, giving each item an AnimationButton. The button's image depends on two checks:
 * whether drawableName is empty and whether isRewardLocked reports the item as locked. A non-empty
 * unlocked item gets its plain drawable; every other case passes an array of layered drawables
 * with the view to k9_2.g. Each button carries its ItemData as tag and a
 * RestaurantBgItemClickListener for taps. Unlike SelectedCategoryClickListener, it resets every
 * category view to full opacity but does not dim the tapped one, and it also drops any pending
 * reward.
 */
package com.mellevia.fashiongirl;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.google.android.gms.internal.ads.k9_2;

import java.util.ArrayList;

public final class RestaurantBgsClickListener implements View.OnClickListener {

    protected final RestaurantActivity activity;

    RestaurantBgsClickListener(RestaurantActivity activity) {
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
        // Create an arraylist of all views using the tag of the clicked view
        ArrayList<ItemData> currentItems = new ArrayList<>();
        // A tag such as "a:b" lists the items of category a followed by those of category b; a tag
        // without ':' names a single category.
        String tagValue = view.getTag().toString();
        String[] categories = tagValue.split(":");
        for (String category : categories) {
            currentItems.addAll(ItemManager.getItemsByCategory(category, "restaurant"));
        }
        // Add the current items to the itemsList section
        for(int i = 0; i < currentItems.size(); i++ ) {
            // Determine the drawable resource ID
            final ItemData item = currentItems.get(i);
            AnimationButton itemView = new AnimationButton(activity);
            // matches("") is true only for an empty string, so this branch handles items with a
            // drawableName and the else branch adds the newicon layer.
            if (!item.drawableName.matches("")) {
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
            // This ItemData is the tag that RestaurantBgItemClickListener reads and RestaurantActivity.onUserEarnedReward()
            // matches against pendingTag.
            itemView.setTag(item);
            // Resource id 0 removes any background, so only the layered image shows.
            itemView.setBackgroundResource(0);
            itemView.setAdjustViewBounds(true);
            itemView.setPadding(RestaurantActivity.dpToPx(10),RestaurantActivity.dpToPx(10),RestaurantActivity.dpToPx(10),RestaurantActivity.dpToPx(10));
            LinearLayout.LayoutParams paramsItem = new LinearLayout.LayoutParams(
                    RestaurantActivity.dpToPx(80),
                    RestaurantActivity.dpToPx(80)
            );
            itemView.setLayoutParams(paramsItem);
            activity.itemsList.addView(itemView);

            // Hide the menuBox
            activity.menuBox.setVisibility(View.GONE);

            // The listener keeps this category listener to reach the activity.
            itemView.setOnClickListener(new RestaurantBgItemClickListener(RestaurantBgsClickListener.this));
        }
        // Scroll the scrollView back to the beginning
        HorizontalScrollView scrollView = activity.findViewById(R.id.items_scroll );
        // Scrolling back to the start shows the new list from its first item.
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
