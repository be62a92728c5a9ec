/*
 * Rebuilds the item strip when a tagged category button is tapped. The tapped view's tag is read
 * as a colon-separated list of categories, and each category is queried with the "nail" group. One
 * 80 dp AnimationButton is built per item, and its picture depends on whether the item is new,
 * reward-locked or price-locked. Each button carries its ItemData as its tag and gets a
 * NailItemClickListener. After the strip is rebuilt, the scroll is reset and the activity's
 * pending and buy selections are dropped, because they refer to buttons that no longer exist.
 */
package com.mellevia.fashiongirl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.internal.ads.k9_2;

import java.util.ArrayList;

/**
 * One instance is attached to each tagged child of NailActivity.menuItemsLayout, and NailActivity
 * performs a click on the first child at start. The layout fields and pending/buy fields it
 * touches all live on that activity.
 */
public final class ItemListClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {


        // Old buttons are removed first, so switching category replaces the strip instead of
        // appending to it.
        activity.itemsList.removeAllViews();

        ArrayList<ItemData> items = new ArrayList<>();

        // NailActivity attaches this listener only to children with a non-null tag, so the tag is
        // present here. A tag "x:y" yields the categories "x" and "y", in that order.
        String tagsString = view.getTag().toString();

        // Nail items → NAIL CATEGORIES
        String[] tags = tagsString.split(":");

        // Items are appended category by category, so the strip shows all of the first category's
        // items before the second's. An item returned by two categories is added twice.
        for (String tag : tags) {
            items.addAll(
                    ItemManager.getItemsByCategory(tag, "nail")
            );
        }

        for (int i = 0; i < items.size(); i++) {

            ItemData item = items.get(i);

            AnimationButton button = new AnimationButton(activity);

            // This branch covers an item that is new and also locked by a reward or a price. The
            // later branches each handle exactly one of those states, and the final else handles
            // an item with none of them.
            if (this.activity.isNewItem(
                    ItemManager.findDressupItem(item).drawableName
            ) &&
                    (this.activity.isRewardLocked(
                            this.activity, item.drawableName
                    ) ||
                            this.activity.isPriceLocked(
                                    this.activity, item.drawableName
                            ))) {

                Resources resources = activity.getResources();

                Drawable[] layers = new Drawable[3];

                // getIdentifier looks up item.key as a drawable name in this package. If no
                // drawable has that name it returns 0, and getDrawable(0) throws
                // Resources.NotFoundException, so every item key must name a drawable.
                layers[0] = resources.getDrawable(
                        App.appContext.getResources().getIdentifier(
                                item.key,
                                "drawable",
                                activity.getPackageName()
                        )
                );

                // The lock check runs again to pick the overlay. When an item is both
                // reward-locked and priced, the reward marker wins.
                if (this.activity.isRewardLocked(
                        this.activity, item.drawableName
                )) {
                    layers[1] = resources.getDrawable(R.drawable.reward_gold);
                } else if (this.activity.isPriceLocked(
                        this.activity, item.drawableName
                )) {

                    // The inflated points box is never attached to a parent, so viewToBitmap
                    // measures it at exactly 80 dp square. At a density of 2.0 that is 160 by 160
                    // px. The box is then drawn into a bitmap that can sit in the layer array.
                    View pricePointsView =
                            ((LayoutInflater) this.activity.getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE)
                            ).inflate(R.layout.points_box, null);

                    ((TextView) pricePointsView.findViewById(R.id.points_txt))
                            .setText(
                                    "" + this.activity.getItemPrice(item.drawableName)
                            );

                    layers[1] = new BitmapDrawable(
                            activity.getResources(),
                            NailActivity.viewToBitmap(
                                    pricePointsView,
                                    NailActivity.dpToPx(80),
                                    NailActivity.dpToPx(80)
                            )
                    );
                }

                // Index 0 holds the item image, index 1 the lock marker and index 2 the new icon.
                // The three-layer array is used only in this combined case.
                layers[2] = resources.getDrawable(R.drawable.newicon);

                // The button and the layer array are passed to k9_2.g. The plain-image path uses
                // setImageResource instead.
                k9_2.g(layers, button);
            }

            // ===== NEW ONLY =====
            else if (this.activity.isNewItem(
                    ItemManager.findDressupItem(item).drawableName
            )) {

                Resources resources = activity.getResources();

                Drawable[] layers = new Drawable[2];

                layers[0] = resources.getDrawable(
                        App.appContext.getResources().getIdentifier(
                                item.key,
                                "drawable",
                                activity.getPackageName()
                        )
                );

                layers[1] = resources.getDrawable(R.drawable.newicon);

                k9_2.g(layers, button);
            }

            // ===== REWARD ONLY =====
            else if (this.activity.isRewardLocked(
                    this.activity, item.drawableName
            )) {

                Resources resources = activity.getResources();

                Drawable[] layers = new Drawable[2];

                layers[0] = resources.getDrawable(
                        App.appContext.getResources().getIdentifier(
                                item.key,
                                "drawable",
                                activity.getPackageName()
                        )
                );

                layers[1] = resources.getDrawable(R.drawable.reward_gold);

                k9_2.g(layers, button);
            }

            // ===== PRICE ONLY =====
            else if (this.activity.isPriceLocked(
                    this.activity, item.drawableName
            )) {

                Resources resources = activity.getResources();

                Drawable[] layers = new Drawable[2];

                layers[0] = resources.getDrawable(
                        activity.getResources().getIdentifier(
                                item.key,
                                "drawable",
                                activity.getPackageName()
                        )
                );

                // The price marker is built the same way as in the combined branch: a points_box
                // showing the item's price, rendered to an 80 dp bitmap.
                View pricePointsView =
                        ((LayoutInflater) this.activity.getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE)
                        ).inflate(R.layout.points_box, null);

                ((TextView) pricePointsView.findViewById(R.id.points_txt))
                        .setText(
                                "" + this.activity.getItemPrice(item.drawableName)
                        );

                layers[1] = new BitmapDrawable(
                        activity.getResources(),
                        NailActivity.viewToBitmap(
                                pricePointsView,
                                NailActivity.dpToPx(80),
                                NailActivity.dpToPx(80)
                        )
                );

                k9_2.g(layers, button);
            }

            // ===== NORMAL ITEM =====
            else {

                // A plain item shows only its drawable. NailActivity.onUserEarnedReward and
                // NailItemClickListener later switch locked or new buttons to this same single
                // image.
                button.setImageResource(
                        App.appContext.getResources().getIdentifier(
                                item.key,
                                "drawable",
                                activity.getPackageName()
                        )
                );
            }

            // ===== CONFIG =====
            button.setTag(item);
            // Resource 0 removes the button's default background, leaving only the item image and
            // its padding.
            button.setBackgroundResource(0);
            button.setAdjustViewBounds(true);

            int paddingPx = NailActivity.dpToPx(10);

            button.setPadding(
                    paddingPx,
                    NailActivity.dpToPx(8),
                    paddingPx,
                    NailActivity.dpToPx(8)
            );

            button.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            NailActivity.dpToPx(80),
                            NailActivity.dpToPx(80)
                    )
            );

            // The button is added before its listener is set. The listener receives both this
            // object and the button, so a tap can reach the activity and redraw this exact button.
            activity.itemsList.addView(button);

            button.setOnClickListener(
                    new NailItemClickListener(this, button)
            );
        }

        HorizontalScrollView itemsScroll = activity.findViewById(R.id.items_scroll);
        // Each new category starts scrolled to the far left.
        itemsScroll.scrollTo(0, 0);

        // Color.parseColor reads this string as #AARRGGBB.
        itemsScroll.setBackgroundColor(Color.parseColor("#80000000"));

        // onUserEarnedReward matches pendingItemTag against the strip's button tags by identity.
        // Clearing these fields means a stale reward or purchase can no longer refer to a button
        // that has just been removed.
        activity.pendingItem = null;
        activity.pendingItemTag = null;
        activity.buyItem = null;
        activity.buyItemTag = null;
    }
    public final NailActivity activity;

    public ItemListClickListener(NailActivity activity) {
       this.activity = activity;
    }

}
