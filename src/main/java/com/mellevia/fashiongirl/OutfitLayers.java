/*
 * Holds the chosen items for four game areas and draws one area's list into a FrameLayout of
 * stacked ImageViews plus a separate scene image. For dressup, makeup and nail, renderCategory
 * makes one view per entry of the map from ItemManager.getZIndexes, tagged with the entry key. It
 * then fills the view whose tag equals each item's slot, so stacking follows the map's iteration
 * order, not the list order. Restaurant items get untagged views added in order of their layer
 * number. syncNailItems and syncMakeupItems bring the nail and makeup lists in line with
 * dressupItems by comparing item keys.
 */
package com.mellevia.fashiongirl;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class OutfitLayers {
    /**
     * Each list holds ItemHolder wrappers; the methods here read the wrapped item's slot, key,
     * drawableName, layer and companion fields.
     */
    public final ArrayList<ItemHolder> dressupItems = new ArrayList<>();
    public final ArrayList<ItemHolder> makeupItems = new ArrayList<>();
    public final ArrayList<ItemHolder> nailItems = new ArrayList<>();
    /**
     * Reordered in place by renderCategory when group is 4.
     */
    public final ArrayList<ItemHolder> restaurantItems = new ArrayList<>();

    /**
     * group picks the list: 1 dressup, 2 makeup, 3 nail, 4 restaurant; any other value draws
     * nothing.
     * imageView is the scene image that background items go to.
     */
    public final void renderCategory(FrameLayout frameLayout, int group, ImageView imageView) {
        // Dressup path: make sure the slot views exist, clear them, then draw each item into its
        // slot or, for backgrounds, into the scene image.
        if (group == 1) {
            TreeMap zIndexes = ItemManager.getZIndexes("dressup");
            // A child tagged "skin" is taken to mean the slot views are already built, so they are
            // kept and only cleared; otherwise every child is removed and one view per map entry
            // is added.
            if (findChildByTag(frameLayout, "skin") == null) {
                frameLayout.removeAllViews();
                // Views are added in the map's iteration order, and FrameLayout draws later
                // children on top, so later entries cover earlier ones.
                for (Map.Entry entry : (Set<Map.Entry>) zIndexes.entrySet()) {
                    ImageView slotView = new ImageView(App.appContext);
                    slotView.setTag(entry.getKey());
                    slotView.setImageResource(0);
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; with adjustViewBounds the
                    // height follows the drawable's aspect ratio at full width.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
                    slotView.setAdjustViewBounds(true);
                    slotView.setLayoutParams(layoutParams);
                    frameLayout.addView(slotView);
                }
            } else {
                // setImageResource(0) leaves a view without an image, so images from the previous
                // render are blanked before redrawing.
                for (int i = 0; i < frameLayout.getChildCount(); i++) {
                    ((ImageView) frameLayout.getChildAt(i)).setImageResource(0);
                }
            }
            // When two items share a slot, the later one in the list wins because it sets the
            // image last; an item whose slot has no view is skipped.
            for (int i = 0; i < this.dressupItems.size(); i++) {
                if (((ItemHolder) this.dressupItems.get(i)).item.slot.equals("backgrounds")) {
                    // Backgrounds go to the scene image unless it is the wardrobe
                    if (imageView.getTag() == null || !imageView.getTag().toString().equals("wardrobe")) {
                        // getIdentifier returns 0 when no drawable has that name, which leaves the
                        // scene image empty.
                        imageView.setImageResource(App.appContext.getResources().getIdentifier(((ItemHolder) this.dressupItems.get(i)).item.drawableName, "drawable", App.appContext.getPackageName()));
                    }
                } else {
                    ImageView itemView = (ImageView) findChildByTag(frameLayout, ((ItemHolder) this.dressupItems.get(i)).item.slot);
                    if (itemView != null) {
                        itemView.setImageResource(App.appContext.getResources().getIdentifier(((ItemHolder) this.dressupItems.get(i)).item.drawableName, "drawable", App.appContext.getPackageName()));
                    }
                }
            }
        } else if (group == 2) {
            // Temporary robe layer shown while the makeup is drawn
            ItemData robe = new ItemData();
            robe.drawableName = "robe";
            robe.layer = 11;
            robe.slot = "extra";
            ItemHolder robeHolder = new ItemHolder(robe);
            // Added so the loop below draws it into the "extra" slot like any makeup item, then
            // removed after drawing so the robe does not stay in the list.
            this.makeupItems.add(robeHolder);
            TreeMap zIndexes = ItemManager.getZIndexes("makeup");
            if (findChildByTag(frameLayout, "skin") == null) {
                frameLayout.removeAllViews();
                for (Map.Entry entry : (Set<Map.Entry>) zIndexes.entrySet()) {
                    ImageView slotView = new ImageView(App.appContext);
                    slotView.setTag(entry.getKey());
                    slotView.setImageResource(0);
                    // Unlike the dressup and nail branches, these views get no explicit layout
                    // params or adjustViewBounds.
                    frameLayout.addView(slotView);
                }
            } else {
                for (int i = 0; i < frameLayout.getChildCount(); i++) {
                    ((ImageView) frameLayout.getChildAt(i)).setImageResource(0);
                }
            }
            // Same slot matching as dressup, with no background case.
            for (int i = 0; i < this.makeupItems.size(); i++) {
                ImageView itemView = (ImageView) findChildByTag(frameLayout, ((ItemHolder) this.makeupItems.get(i)).item.slot);
                if (itemView != null) {
                    itemView.setImageResource(App.appContext.getResources().getIdentifier(((ItemHolder) this.makeupItems.get(i)).item.drawableName, "drawable", App.appContext.getPackageName()));
                }
            }
            this.makeupItems.remove(robeHolder);
            // The towel is tagged "towel", a slot no item has, and added once as the last view,
            // so it is drawn over every slot and a later render reuses it.
            ImageView towelView = (ImageView) findChildByTag(frameLayout, "towel");
            if (towelView == null) {
                towelView = new ImageView(App.appContext);
                towelView.setTag("towel");
                frameLayout.addView(towelView);
            }
            // Set on every render, including when the view was just created.
            towelView.setImageResource(App.appContext.getResources().getIdentifier("towel", "drawable", App.appContext.getPackageName()));
        } else if (group == 3) {
            TreeMap zIndexes = ItemManager.getZIndexes("nail");
            if (findChildByTag(frameLayout, "skin") == null) {
                frameLayout.removeAllViews();
                for (Map.Entry entry : (Set<Map.Entry>) zIndexes.entrySet()) {
                    ImageView slotView = new ImageView(App.appContext);
                    slotView.setTag(entry.getKey());
                    slotView.setImageResource(0);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
                    slotView.setAdjustViewBounds(true);
                    slotView.setLayoutParams(layoutParams);
                    frameLayout.addView(slotView);
                }
            } else {
                for (int i = 0; i < frameLayout.getChildCount(); i++) {
                    ((ImageView) frameLayout.getChildAt(i)).setImageResource(0);
                }
            }
            // hasNailSkin records whether any nail item fills the "skin" slot.
            boolean hasNailSkin = false;
            // Draws each nail item that has a slot view, and notes whether any item's slot is
            // "skin", even one without a view.
            for (int i = 0; i < this.nailItems.size(); i++) {
                ImageView itemView = (ImageView) findChildByTag(frameLayout, ((ItemHolder) this.nailItems.get(i)).item.slot);
                if (itemView != null) {
                    itemView.setImageResource(App.appContext.getResources().getIdentifier(((ItemHolder) this.nailItems.get(i)).item.drawableName, "drawable", App.appContext.getPackageName()));
                }
                if (((ItemHolder) this.nailItems.get(i)).item.slot.equals("skin")) {
                    hasNailSkin = true;
                }
            }
            // Without a nail skin, take the one matching the dressup skin
            if (!hasNailSkin) {
                for (int i = 0; i < this.dressupItems.size(); i++) {
                    // Example: with a dressup skin of key K and a nail "skin" catalog item of key
                    // K, that item is appended to nailItems and drawn; since it stays in the list,
                    // the next render sets hasNailSkin and skips this search.
                    if (((ItemHolder) this.dressupItems.get(i)).item.slot.equals("skin")) {
                        String skinKey = ((ItemHolder) this.dressupItems.get(i)).item.key;
                        ArrayList itemsByCategory = ItemManager.getItemsByCategory("skin", "nail");
                        for (int j = 0; j < itemsByCategory.size(); j++) {
                            if (((ItemData) itemsByCategory.get(j)).key.equals(skinKey)) {
                                this.nailItems.add(new ItemHolder((ItemData) itemsByCategory.get(j)));
                                ImageView itemView = (ImageView) findChildByTag(frameLayout, ((ItemData) itemsByCategory.get(j)).slot);
                                if (itemView != null) {
                                    itemView.setImageResource(App.appContext.getResources().getIdentifier(((ItemData) itemsByCategory.get(j)).drawableName, "drawable", App.appContext.getPackageName()));
                                }
                                // Stops at the first catalog match for this dressup skin.
                                break;
                            }
                        }
                    }
                }
            }
        } else if (group == 4) {
            // Restaurant views are rebuilt on every call and carry no tags, so their order alone
            // decides stacking.
            // Sort the restaurant layers by ascending layer index
            boolean swapped = true;
            while (swapped) {
                swapped = false;
                // Bubble sort that swaps only on a strictly greater layer, so equal layers keep
                // their order. Example: layers 3, 1, 2 become 1, 3, 2 and then 1, 2, 3 in the
                // first pass; the second pass swaps nothing and ends the loop.
                for (int i = 0; i < this.restaurantItems.size() - 1; i++) {
                    if (((ItemHolder) this.restaurantItems.get(i)).item.layer > ((ItemHolder) this.restaurantItems.get(i + 1)).item.layer) {
                        ItemHolder holder = (ItemHolder) this.restaurantItems.get(i);
                        this.restaurantItems.set(i, (ItemHolder) this.restaurantItems.get(i + 1));
                        this.restaurantItems.set(i + 1, holder);
                        swapped = true;
                    }
                }
            }
            // All children are removed first, so the frame holds exactly this call's layers.
            frameLayout.removeAllViews();
            for (int i = 0; i < this.restaurantItems.size(); i++) {
                // Backgrounds always go to the scene image here, with no wardrobe check as in
                // dressup.
                if (((ItemHolder) this.restaurantItems.get(i)).item.slot.equals("restaurant_bgs")) {
                    imageView.setImageResource(App.appContext.getResources().getIdentifier(((ItemHolder) this.restaurantItems.get(i)).item.drawableName, "drawable", App.appContext.getPackageName()));
                } else {
                    ImageView layerView = new ImageView(App.appContext);
                    layerView.setImageResource(App.appContext.getResources().getIdentifier(((ItemHolder) this.restaurantItems.get(i)).item.drawableName, "drawable", App.appContext.getPackageName()));
                    // Added in sorted order, so a higher layer is drawn over a lower one.
                    frameLayout.addView(layerView);
                }
            }
        }
    }

    /**
     * Removes nail items whose key matches no dressup item. Then, for each companion dressup item
     * that nailItems lacks, it adds the key match from the list ItemManager.getItemsByCategory
     * gives for that item's slot and "nail".
     */
    public final void syncNailItems() {
        int i = 0;
        while (i < this.nailItems.size()) {
            ItemData nailItem = ((ItemHolder) this.nailItems.get(i)).item;
            boolean found = false;
            for (int j = 0; j < this.dressupItems.size(); j++) {
                if (((ItemHolder) this.dressupItems.get(j)).item.key.equals(nailItem.key)) {
                    found = true;
                    break;
                }
            }
            // Example: nail keys a, b, c against dressup keys a, c. b at index 1 is removed, i
            // goes back to 0 and then to 1, and c, now at index 1, is checked and kept.
            if (!found) {
                this.nailItems.remove(i);
                // Undoes the i++ below, so the element that moved into index i is checked too.
                i--;
            }
            i++;
        }
        for (int j = 0; j < this.dressupItems.size(); j++) {
            // The nail skin added by renderCategory shares the dressup skin's key, so the pruning
            // above keeps it while that skin is worn.
            if (((ItemHolder) this.dressupItems.get(j)).item.companion) {
                boolean hasNail = false;
                for (int k = 0; k < this.nailItems.size(); k++) {
                    if (((ItemHolder) this.nailItems.get(k)).item.key.equals(((ItemHolder) this.dressupItems.get(j)).item.key)) {
                        hasNail = true;
                    }
                }
                if (!hasNail) {
                    // Takes the first key match only, so at most one twin is added per companion
                    // item here.
                    ArrayList itemsByCategory = ItemManager.getItemsByCategory(((ItemHolder) this.dressupItems.get(j)).item.slot, "nail");
                    for (int k = 0; k < itemsByCategory.size(); k++) {
                        if (((ItemData) itemsByCategory.get(k)).key.equals(((ItemHolder) this.dressupItems.get(j)).item.key)) {
                            this.nailItems.add(new ItemHolder((ItemData) itemsByCategory.get(k)));
                            break;
                        }
                    }
                }
                // Checks again after the add above; when that add found a twin, this finds it in
                // nailItems and adds nothing.
                boolean hasNailNow = false;
                for (int k = 0; k < this.nailItems.size(); k++) {
                    if (((ItemHolder) this.nailItems.get(k)).item.key.equals(((ItemHolder) this.dressupItems.get(j)).item.key)) {
                        hasNailNow = true;
                    }
                }
                if (!hasNailNow) {
                    ArrayList itemsByCategory = ItemManager.getItemsByCategory(((ItemHolder) this.dressupItems.get(j)).item.slot, "nail");
                    for (int k = 0; k < itemsByCategory.size(); k++) {
                        if (((ItemData) itemsByCategory.get(k)).key.equals(((ItemHolder) this.dressupItems.get(j)).item.key)) {
                            this.nailItems.add(new ItemHolder((ItemData) itemsByCategory.get(k)));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first child whose tag's toString equals tag, or null. Untagged children never
     * match.
     */
    public static View findChildByTag(FrameLayout frameLayout, String tag) {
        for (int i = 0; i < frameLayout.getChildCount(); i++) {
            if (frameLayout.getChildAt(i).getTag() != null && frameLayout.getChildAt(i).getTag().toString().equals(tag)) {
                return frameLayout.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Prunes makeupItems the same way syncNailItems prunes nail items. Then, for each companion
     * dressup item, it adds missing makeup and nail twins by key; nailItems is added to but not
     * pruned here.
     */
    public final void syncMakeupItems() {
        int i = 0;
        while (i < this.makeupItems.size()) {
            ItemData makeupItem = ((ItemHolder) this.makeupItems.get(i)).item;
            boolean found = false;
            for (int j = 0; j < this.dressupItems.size(); j++) {
                if (((ItemHolder) this.dressupItems.get(j)).item.key.equals(makeupItem.key)) {
                    found = true;
                }
            }
            if (!found) {
                this.makeupItems.remove(i);
                i--;
            }
            i++;
        }
        for (int j = 0; j < this.dressupItems.size(); j++) {
            if (((ItemHolder) this.dressupItems.get(j)).item.companion) {
                boolean hasMakeup = false;
                for (int k = 0; k < this.makeupItems.size(); k++) {
                    if (((ItemHolder) this.makeupItems.get(k)).item.key.equals(((ItemHolder) this.dressupItems.get(j)).item.key)) {
                        hasMakeup = true;
                    }
                }
                if (!hasMakeup) {
                    // The twin lookup uses the dressup item's slot with the "makeup" category and
                    // keeps the first key match.
                    ArrayList itemsByCategory = ItemManager.getItemsByCategory(((ItemHolder) this.dressupItems.get(j)).item.slot, "makeup");
                    for (int k = 0; k < itemsByCategory.size(); k++) {
                        if (((ItemData) itemsByCategory.get(k)).key.equals(((ItemHolder) this.dressupItems.get(j)).item.key)) {
                            this.makeupItems.add(new ItemHolder((ItemData) itemsByCategory.get(k)));
                            break;
                        }
                    }
                }
                boolean hasNail = false;
                for (int k = 0; k < this.nailItems.size(); k++) {
                    if (((ItemHolder) this.nailItems.get(k)).item.key.equals(((ItemHolder) this.dressupItems.get(j)).item.key)) {
                        hasNail = true;
                    }
                }
                if (!hasNail) {
                    // Nail twins are filled in here too, so this method also updates nailItems for
                    // companion items.
                    ArrayList itemsByCategory = ItemManager.getItemsByCategory(((ItemHolder) this.dressupItems.get(j)).item.slot, "nail");
                    for (int k = 0; k < itemsByCategory.size(); k++) {
                        if (((ItemData) itemsByCategory.get(k)).key.equals(((ItemHolder) this.dressupItems.get(j)).item.key)) {
                            this.nailItems.add(new ItemHolder((ItemData) itemsByCategory.get(k)));
                            break;
                        }
                    }
                }
            }
        }
    }

}
