/*
 * Rebuilds the item strip when a category button is tapped. It gathers makeup items for each
 * colon-separated tag, and for eyeliner or mascara keeps only the asian_ or the non-asian_
 * versions depending on whether skin07 or skin06 is worn. It then creates one AnimationButton per
 * item, with image layers for the reward or price lock and the new-item icon. Buttons go into
 * vertical columns of three when there are 12 or more items, otherwise into centred horizontal
 * rows of up to four stacked up to four deep. Each button carries its ItemData as tag and a
 * listener holding this object, through which it reaches the shared activity. Last, any pending
 * reward or purchase is cleared.
 */
package com.mellevia.fashiongirl;

import static com.mellevia.fashiongirl.MakeupActivity.dpToPx;
import static com.mellevia.fashiongirl.MakeupActivity.isPriceLocked;
import static com.mellevia.fashiongirl.MakeupActivity.isRewardLocked;
import static com.mellevia.fashiongirl.MakeupActivity.viewToBitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.internal.ads.k9_2;

import java.util.ArrayList;

public final class ItemRowClickListener implements View.OnClickListener {
    /**
     * Public so the item button listeners reach the activity through rowListener.activity.
     */
    public final MakeupActivity activity;
    public ItemRowClickListener(MakeupActivity activity) {
        this.activity = activity;
    }

    /**
     * The tapped view's tag must be non-null because toString is called on it; onCreate attaches
     * this listener only to tagged menu children.
     */
    @Override
    public void onClick(View view) {
        //remove old items display
        activity.itemsList.removeAllViews();

        //create array of items to show
        ArrayList<ItemData> items = new ArrayList<>();

        //if multiple tags used for one button, split on colon
        //and return items for all categories matching the tags
        final String[] tags = view.getTag().toString().split(":");
        // Example: a tag "a:b" runs two lookups and appends b's items after a's, while a tag with
        // no colon gives one lookup.
        for (String tag : tags) {
            ArrayList<ItemData> categoryItems =
                    ItemManager.getItemsByCategory(tag, "makeup");
            items.addAll(categoryItems);
        }

        //if this category contains nudes with two versions,
        // show only the ones with the appropriate version
        if (view.getTag().toString().equals("eyeliner") || view.getTag().toString().equals("mascara")) {

            //check whether an asian skin is worn
            boolean asianVersion = false;
            // The filter is chosen by comparing the whole tag, so a colon-joined tag that includes
            // eyeliner or mascara is not filtered. The scan stops at the first worn skin07 or
            // skin06.
            for (int i = 0; i < ItemManager.outfit.dressupItems.size(); i++) {
                if (ItemManager.outfit.dressupItems.get(i).item.drawableName.equals("skin07") ||
                        ItemManager.outfit.dressupItems.get(i).item.drawableName.equals("skin06")) {
                    asianVersion = true;
                    break;
                }
            }

            //if skin is asian, show asian nudes only
            if (asianVersion) {
                // After a removal, s-- makes the loop re-check the same index, which now holds the
                // next item. Example: [asian_a, b, asian_c] removes b at index 1, re-checks index
                // 1 (asian_c) and keeps it.
                for (int s = 0; s < items.size(); s++) {
                    if (!items.get(s).drawableName.contains("asian_")) {
                        items.remove(s);
                        s--;
                    }

                }
            } else {
                //otherwise remove asian nudes
                for (int s = 0; s < items.size(); s++) {
                    // Same index adjustment as above. Example: [a, asian_b, c] removes asian_b at
                    // index 1, then re-checks index 1, which now holds c.
                    if (items.get(s).drawableName.contains("asian_")) {
                        items.remove(s);
                        s--;
                    }

                }
            }
        }

        //if category has 12 or more items, show them in columns of three
        //otherwise display in rows of up to four
        final ArrayList<AnimationButton> buttons = new ArrayList<>();
        // Example: 11 items use the centred rows below, and 12 or more use columns. An empty list
        // also goes to the rows branch and adds nothing.
        if (items.size() >= 12) {
            //reset gravity
            activity.itemsList.setPadding(dpToPx(20), dpToPx(20), dpToPx(20),
                    0);
            // Padding is 20 dp on the left, top and right with none at the bottom.
            activity.itemsList.setGravity(Gravity.NO_GRAVITY);

            for (int s = 0; s < items.size(); s++) {
                final ItemData item = items.get(s);
                AnimationButton button = new AnimationButton(activity);
                // A new item that is also locked gets three layers, drawn bottom to top as item
                // image, lock overlay and new-item icon. Reward is tested before price, so an item
                // locked both ways shows the reward overlay only.
                if (activity.isNewItem(ItemManager.findDressupItem(item).drawableName) &&
                        (isRewardLocked(activity, item.drawableName) ||
                                isPriceLocked(activity, item.drawableName))) {
                    Resources resources = activity.getResources();
                    Drawable overlay = null;
                    final Drawable itemImage;
                    if (isRewardLocked(activity, item.drawableName)) {
                        Drawable[] layers = new Drawable[3];
                        // The drawable is looked up by item.key. The cast requires a bitmap
                        // resource or it throws ClassCastException, and FILL stretches the image
                        // to the layer bounds.
                        itemImage = resources.getDrawable(App.appContext.getResources()
                                .getIdentifier(item.key, "drawable", activity.getPackageName()));
                        ((BitmapDrawable) itemImage).setGravity(Gravity.FILL);
                        layers[0] = itemImage;

                        overlay = resources.getDrawable(
                                R.drawable.reward_gold);
                        layers[1] = overlay;

                        overlay = resources.getDrawable(
                                R.drawable.newicon);
                        layers[2] = overlay;
                        k9_2.g(layers, button);
                    } else if (isPriceLocked(activity, item.drawableName)) {
                        Drawable[] layers = new Drawable[3];
                        itemImage = resources.getDrawable(App.appContext.getResources()
                                .getIdentifier(item.key, "drawable", activity.getPackageName()));
                        ((BitmapDrawable) itemImage).setGravity(Gravity.FILL);
                        layers[0] = itemImage;

                        // The price overlay comes from inflating points_box, writing the price
                        // into it and rendering it to an 80 by 80 dp bitmap with viewToBitmap.
                        // getItemPrice gives 0 for a key missing from priced_items.
                        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        View priceBox = inflater.inflate(R.layout.points_box, null);
                        TextView priceText = priceBox.findViewById(R.id.points_txt);
                        priceText.setText(activity.getItemPrice(item.drawableName) + "");
                        overlay = new BitmapDrawable(activity.getResources(), viewToBitmap(priceBox, dpToPx(80), dpToPx(80)));
                        layers[1] = overlay;

                        overlay = resources.getDrawable(
                                R.drawable.newicon);
                        layers[2] = overlay;
                        k9_2.g(layers, button);

                    }
                } else if (activity.isNewItem(ItemManager.findDressupItem(item).drawableName)) {
                    // New but not locked: two layers, the item image under the new-item icon.
                    Resources resources = activity.getResources();
                    Drawable[] layers = new Drawable[2];
                    final Drawable itemImage = resources.getDrawable(App.appContext.getResources()
                            .getIdentifier(item.key, "drawable", activity.getPackageName()));
                    ((BitmapDrawable) itemImage).setGravity(Gravity.FILL);
                    layers[0] = itemImage;

                    Drawable newItemIcon = resources.getDrawable(
                            R.drawable.newicon);
                    layers[1] = newItemIcon;
                    k9_2.g(layers, button);
                } else if (isRewardLocked(activity, item.drawableName)) {
                    // Reward-locked and already seen: item image under the reward_gold overlay.
                    final Drawable itemImage;
                    final Drawable overlay;

                    Resources resources = activity.getResources();
                    Drawable[] layers = new Drawable[2];
                    itemImage = resources.getDrawable(App.appContext.getResources()
                            .getIdentifier(item.key, "drawable", activity.getPackageName()));
                    ((BitmapDrawable) itemImage).setGravity(Gravity.FILL);
                    layers[0] = itemImage;

                    overlay = resources.getDrawable(
                            R.drawable.reward_gold);
                    layers[1] = overlay;
                    k9_2.g(layers, button);
                } else if (isPriceLocked(activity, item.drawableName)) {
                    // Price-locked and already seen: item image under the rendered price box.
                    final Drawable overlay;
                    final Drawable itemImage;

                    Resources resources = activity.getResources();
                    Drawable[] layers = new Drawable[2];
                    itemImage = resources.getDrawable(App.appContext.getResources()
                            .getIdentifier(item.key, "drawable", activity.getPackageName()));
                    ((BitmapDrawable) itemImage).setGravity(Gravity.FILL);
                    layers[0] = itemImage;

                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    View priceBox = inflater.inflate(R.layout.points_box, null);
                    TextView priceText = priceBox.findViewById(R.id.points_txt);
                    priceText.setText(activity.getItemPrice(item.drawableName) + "");
                    overlay = new BitmapDrawable(activity.getResources(), viewToBitmap(priceBox, dpToPx(80), dpToPx(80)));
                    layers[1] = overlay;
                    k9_2.g(layers, button);
                } else {
                    // An unlocked, already seen item needs no layering, so the resource is set
                    // directly.
                    button.setImageResource(App.appContext.getResources()
                            .getIdentifier(item.key, "drawable", activity.getPackageName()));
                }

                // Resource 0 removes the default button background.
                button.setBackgroundResource(0);
                button.setTag(item);
                button.setAdjustViewBounds(true);
                button.setPadding(dpToPx(5), dpToPx(5),
                        dpToPx(5), dpToPx(5));

                // Buttons are square at 75/480 of the girl layout's width. Multiplying before the
                // integer division keeps precision: width 960 gives 150 px, 300 gives 22500/480 =
                // 46.875, truncated to 46.
                button.setLayoutParams(new LinearLayout.LayoutParams(activity.girlLayout.getWidth() * 75 / 480, activity.girlLayout.getWidth() * 75 / 480));
                //create columns of three
                buttons.add(button);

                // The column layout uses ItemButtonClickListener. It gets this listener for access
                // to the activity and the button so it can redraw it.
                button.setOnClickListener(new ItemButtonClickListener(this, button));

                // A column is flushed when it holds three buttons or the last item is reached.
                // Example: 13 items give columns after items 3, 6, 9 and 12, then a last column
                // holding item 13 alone.
                if (s == items.size() - 1 || buttons.size() == 3) {
                    LinearLayout row = new LinearLayout(App.appContext);
                    row.setOrientation(LinearLayout.VERTICAL);
                    for (int j = 0; j < buttons.size(); j++) {
                        row.addView(buttons.get(j));
                    }

                    activity.itemsList.addView(row);
                    // Clearing starts the next column empty, as the same list gathers every
                    // column.
                    buttons.clear();
                }
            }
        }
        //rows of up to four, grouped four rows at a time
        else {
            //center images
            activity.itemsList.setPadding(0, dpToPx(-10), 0,
                    0);
            // A negative top padding of 10 dp pulls the rows up, and CENTER centres the stacked
            // rows.
            activity.itemsList.setGravity(Gravity.CENTER);
            // Collects up to four horizontal subrows before it is added to the list as one
            // vertical group.
            LinearLayout row = new LinearLayout(App.appContext);
            for (int s = 0; s < items.size(); s++) {
                final ItemData item = items.get(s);
                AnimationButton button = new AnimationButton(activity);
                // Same layer rules as the column branch: new and locked gives three layers, new
                // alone or locked alone gives two, and anything else gets the plain resource.
                if (activity.isNewItem(ItemManager.findDressupItem(item).drawableName) &&
                        (isRewardLocked(activity, item.drawableName) ||
                                isPriceLocked(activity, item.drawableName))) {
                    Resources resources = activity.getResources();
                    Drawable overlay = null;
                    final Drawable itemImage;
                    if (isRewardLocked(activity, item.drawableName)) {
                        Drawable[] layers = new Drawable[3];
                        itemImage = resources.getDrawable(App.appContext.getResources()
                                .getIdentifier(item.key, "drawable", activity.getPackageName()));
                        ((BitmapDrawable) itemImage).setGravity(Gravity.FILL);
                        layers[0] = itemImage;

                        overlay = resources.getDrawable(
                                R.drawable.reward_gold);
                        layers[1] = overlay;

                        overlay = resources.getDrawable(
                                R.drawable.newicon);
                        layers[2] = overlay;

                        k9_2.g(layers, button);
                    } else if (isPriceLocked(activity, item.drawableName)) {
                        Drawable[] layers = new Drawable[3];
                        itemImage = resources.getDrawable(App.appContext.getResources()
                                .getIdentifier(item.key, "drawable", activity.getPackageName()));
                        ((BitmapDrawable) itemImage).setGravity(Gravity.FILL);
                        layers[0] = itemImage;

                        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        View priceBox = inflater.inflate(R.layout.points_box, null);
                        TextView priceText = priceBox.findViewById(R.id.points_txt);
                        priceText.setText(activity.getItemPrice(item.drawableName) + "");
                        overlay = new BitmapDrawable(activity.getResources(), viewToBitmap(priceBox, dpToPx(80), dpToPx(80)));
                        layers[1] = overlay;

                        overlay = resources.getDrawable(
                                R.drawable.newicon);
                        layers[2] = overlay;

                        k9_2.g(layers, button);

                    }
                } else if (activity.isNewItem(ItemManager.findDressupItem(item).drawableName)) {
                    Resources resources = activity.getResources();
                    Drawable[] layers = new Drawable[2];
                    final Drawable itemImage = resources.getDrawable(App.appContext.getResources()
                            .getIdentifier(item.key, "drawable", activity.getPackageName()));
                    ((BitmapDrawable) itemImage).setGravity(Gravity.FILL);
                    layers[0] = itemImage;

                    Drawable newItemIcon = resources.getDrawable(
                            R.drawable.newicon);
                    layers[1] = newItemIcon;

                    k9_2.g(layers, button);
                } else if (isRewardLocked(activity, item.drawableName)) {
                    final Drawable itemImage;
                    final Drawable overlay;

                    Resources resources = activity.getResources();
                    Drawable[] layers = new Drawable[2];
                    itemImage = resources.getDrawable(App.appContext.getResources()
                            .getIdentifier(item.key, "drawable", activity.getPackageName()));
                    ((BitmapDrawable) itemImage).setGravity(Gravity.FILL);
                    layers[0] = itemImage;

                    overlay = resources.getDrawable(
                            R.drawable.reward_gold);
                    layers[1] = overlay;

                    k9_2.g(layers, button);
                } else if (isPriceLocked(activity, item.drawableName)) {
                    final Drawable overlay;
                    final Drawable itemImage;

                    Resources resources = activity.getResources();
                    Drawable[] layers = new Drawable[2];
                    itemImage = resources.getDrawable(App.appContext.getResources()
                            .getIdentifier(item.key, "drawable", activity.getPackageName()));
                    ((BitmapDrawable) itemImage).setGravity(Gravity.FILL);
                    layers[0] = itemImage;

                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    View priceBox = inflater.inflate(R.layout.points_box, null);
                    TextView priceText = priceBox.findViewById(R.id.points_txt);
                    priceText.setText(activity.getItemPrice(item.drawableName) + "");
                    overlay = new BitmapDrawable(activity.getResources(), viewToBitmap(priceBox, dpToPx(80), dpToPx(80)));
                    layers[1] = overlay;

                    k9_2.g(layers, button);
                } else {
                    button.setImageResource(App.appContext.getResources()
                            .getIdentifier(item.key, "drawable", activity.getPackageName()));
                }

                button.setTag(item);
                button.setBackgroundResource(0);
                button.setAdjustViewBounds(true);
                button.setPadding(dpToPx(5), dpToPx(5),
                        dpToPx(5), dpToPx(5));
                // Same square size as the column layout, 75/480 of the girl layout's width.
                button.setLayoutParams(new LinearLayout.LayoutParams(activity.girlLayout.getWidth() * 75 / 480, activity.girlLayout.getWidth() * 75 / 480));
                buttons.add(button);

                // This layout uses ItemButtonClickListenerAlt, with the same constructor arguments
                // as the column branch.
                button.setOnClickListener(new ItemButtonClickListenerAlt(this, button));

                //create new rows
                if (s == items.size() - 1 || buttons.size() == 4) {
                    // A subrow is flushed at four buttons or at the last item, whichever comes
                    // first.
                    LinearLayout subrow = new LinearLayout(App.appContext);
                    subrow.setOrientation(LinearLayout.HORIZONTAL);

                    // The subrow is as wide as the list's parent, which must be a
                    // HorizontalScrollView or the cast throws. That width lets CENTER_HORIZONTAL
                    // centre a short last subrow, for example two buttons under two full rows of
                    // four.
                    subrow.setLayoutParams(new LinearLayout.LayoutParams(((HorizontalScrollView) activity.itemsList.getParent()).getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                    subrow.setGravity(Gravity.CENTER_HORIZONTAL);
                    for (int j = 0; j < buttons.size(); j++) {
                        subrow.addView(buttons.get(j));
                    }
                    row.addView(subrow);
                    buttons.clear();

                }
                // Example: 10 items make subrows of 4, 4 and 2, and all three go out as one group
                // at the last item. 20 items fill a group of four subrows at item 16, and the
                // fifth subrow goes out alone at item 20.
                if (s == items.size() - 1 || row.getChildCount() == 4) {
                    row.setOrientation(LinearLayout.VERTICAL);
                    row.setGravity(Gravity.CENTER_HORIZONTAL);
                    activity.itemsList.addView(row);
                    // A fresh container is needed because the added one now has a parent and holds
                    // its subrows.
                    row = new LinearLayout(App.appContext);
                }
            }
        }

        // The old buttons were removed at the start, so any item still waiting for a reward or a
        // purchase from them is dropped.
        activity.pendingRewardItem = null;
        activity.pendingRewardTag = null;
        activity.buyItem = null;
        activity.buyTag = null;
    }
}
