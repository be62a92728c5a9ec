package com.mellevia.fashiongirl;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Holds the chosen ItemHolders per category. renderCategory draws one list into a FrameLayout
 * whose ImageViews are tagged by slot.
 */
public final class OutfitLayers {
    public final ArrayList<ItemHolder> dressupItems = new ArrayList<>();
    public final ArrayList<ItemHolder> makeupItems = new ArrayList<>();
    public final ArrayList<ItemHolder> nailItems = new ArrayList<>();
    public final ArrayList<ItemHolder> restaurantItems = new ArrayList<>();

    /**
     * i2 picks the list: 1 dressup, 2 makeup, 3 nail, 4 restaurant; any other value draws nothing.
     * imageView is the scene image that background items go to.
     */
    public final void renderCategory(FrameLayout frameLayout, int i2, ImageView imageView) {
        ArrayList arrayList = this.dressupItems;
        if (i2 == 1) {
            TreeMap zIndexes3 = ItemManager.getZIndexes("dressup");
            // A child tagged "skin" means the slot views already exist, so they are reused and
            // only cleared. If the map has no "skin" key, the views are rebuilt on every call.
            if (findChildByTag(frameLayout, "skin") == null) {
                frameLayout.removeAllViews();
                // Views are added in the map's iteration order, and FrameLayout draws later
                // children on top, so this order sets the stacking of slots.
                for (Map.Entry entry3 : (Set<Map.Entry>) zIndexes3.entrySet()) {
                    ImageView imageView8 = new ImageView(App.appContext);
                    imageView8.setTag(entry3.getKey());
                    imageView8.setImageResource(0);
                    // Full width with wrapped height. With adjustViewBounds, the height follows
                    // each image's aspect ratio.
                    FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-1, -2);
                    imageView8.setAdjustViewBounds(true);
                    imageView8.setLayoutParams(layoutParams2);
                    frameLayout.addView(imageView8);
                }
            } else {
                // Clearing every reused view stops items removed since the last render from
                // staying on screen. Every child must be an ImageView.
                for (int i3 = 0; i3 < frameLayout.getChildCount(); i3++) {
                    ((ImageView) frameLayout.getChildAt(i3)).setImageResource(0);
                }
            }
            for (int i10 = 0; i10 < arrayList.size(); i10++) {
                if (((ItemHolder) arrayList.get(i10)).item.slot.equals("backgrounds")) {
                    // Backgrounds go to the scene image unless it is the wardrobe
                    if (imageView.getTag() == null || !imageView.getTag().toString().equals("wardrobe")) {
                        // getIdentifier returns 0 for an unknown name, and setImageResource(0)
                        // leaves the image empty.
                        imageView.setImageResource(App.appContext.getResources().getIdentifier(((ItemHolder) arrayList.get(i10)).item.drawableName, "drawable", App.appContext.getPackageName()));
                    }
                } else {
                    // An item whose slot has no tagged view is skipped.
                    ImageView imageView9 = (ImageView) findChildByTag(frameLayout, ((ItemHolder) arrayList.get(i10)).item.slot);
                    if (imageView9 != null) {
                        imageView9.setImageResource(App.appContext.getResources().getIdentifier(((ItemHolder) arrayList.get(i10)).item.drawableName, "drawable", App.appContext.getPackageName()));
                    }
                }
            }
        } else if (i2 == 2) {
            // Temporary robe layer shown while the makeup is drawn
            ItemData clothingItem = new ItemData();
            clothingItem.drawableName = "robe";
            clothingItem.layer = 11;
            clothingItem.slot = "extra";
            ItemHolder itemHolder = new ItemHolder(clothingItem);
            // The robe is added last, so it is drawn after any other "extra" item and replaces it.
            // It is removed below, so makeupItems is unchanged once the call returns.
            this.makeupItems.add(itemHolder);
            TreeMap zIndexes2 = ItemManager.getZIndexes("makeup");
            if (findChildByTag(frameLayout, "skin") == null) {
                frameLayout.removeAllViews();
                for (Map.Entry entry2 : (Set<Map.Entry>) zIndexes2.entrySet()) {
                    ImageView imageView5 = new ImageView(App.appContext);
                    imageView5.setTag(entry2.getKey());
                    imageView5.setImageResource(0);
                    // No LayoutParams here, so FrameLayout's default match-parent size applies,
                    // unlike the dressup and nail views.
                    frameLayout.addView(imageView5);
                }
            } else {
                for (int i3 = 0; i3 < frameLayout.getChildCount(); i3++) {
                    ((ImageView) frameLayout.getChildAt(i3)).setImageResource(0);
                }
            }
            for (int i9 = 0; i9 < this.makeupItems.size(); i9++) {
                ImageView imageView6 = (ImageView) findChildByTag(frameLayout, ((ItemHolder) this.makeupItems.get(i9)).item.slot);
                if (imageView6 != null) {
                    imageView6.setImageResource(App.appContext.getResources().getIdentifier(((ItemHolder) this.makeupItems.get(i9)).item.drawableName, "drawable", App.appContext.getPackageName()));
                }
            }
            this.makeupItems.remove(itemHolder);
            // The towel is tagged "towel", a slot no item has, and added once as the last view,
            // so it is drawn over every slot and a later render reuses it.
            ImageView imageView7 = (ImageView) findChildByTag(frameLayout, "towel");
            if (imageView7 == null) {
                imageView7 = new ImageView(App.appContext);
                imageView7.setTag("towel");
                frameLayout.addView(imageView7);
            }
            imageView7.setImageResource(App.appContext.getResources().getIdentifier("towel", "drawable", App.appContext.getPackageName()));
        } else if (i2 == 3) {
            TreeMap zIndexes = ItemManager.getZIndexes("nail");
            if (findChildByTag(frameLayout, "skin") == null) {
                frameLayout.removeAllViews();
                for (Map.Entry entry : (Set<Map.Entry>) zIndexes.entrySet()) {
                    ImageView imageView2 = new ImageView(App.appContext);
                    imageView2.setTag(entry.getKey());
                    imageView2.setImageResource(0);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
                    imageView2.setAdjustViewBounds(true);
                    imageView2.setLayoutParams(layoutParams);
                    frameLayout.addView(imageView2);
                }
            } else {
                for (int i6 = 0; i6 < frameLayout.getChildCount(); i6++) {
                    ((ImageView) frameLayout.getChildAt(i6)).setImageResource(0);
                }
            }
            // z records whether any nail item fills the "skin" slot.
            boolean z = false;
            for (int i3 = 0; i3 < this.nailItems.size(); i3++) {
                ImageView imageView3 = (ImageView) findChildByTag(frameLayout, ((ItemHolder) this.nailItems.get(i3)).item.slot);
                if (imageView3 != null) {
                    imageView3.setImageResource(App.appContext.getResources().getIdentifier(((ItemHolder) this.nailItems.get(i3)).item.drawableName, "drawable", App.appContext.getPackageName()));
                }
                if (((ItemHolder) this.nailItems.get(i3)).item.slot.equals("skin")) {
                    z = true;
                }
            }
            // Without a nail skin, take the one matching the dressup skin
            if (!z) {
                // Copies the nail skin whose key equals the worn dressup skin into nailItems, so
                // it persists. Only the first match is used; with no match nothing is added.
                for (int i7 = 0; i7 < arrayList.size(); i7++) {
                    if (((ItemHolder) arrayList.get(i7)).item.slot.equals("skin")) {
                        String str = ((ItemHolder) arrayList.get(i7)).item.key;
                        ArrayList itemsByCategory = ItemManager.getItemsByCategory("skin", "nail");
                        for (int i8 = 0; i8 < itemsByCategory.size(); i8++) {
                            if (((ItemData) itemsByCategory.get(i8)).key.equals(str)) {
                                this.nailItems.add(new ItemHolder((ItemData) itemsByCategory.get(i8)));
                                ImageView imageView4 = (ImageView) findChildByTag(frameLayout, ((ItemData) itemsByCategory.get(i8)).slot);
                                if (imageView4 != null) {
                                    imageView4.setImageResource(App.appContext.getResources().getIdentifier(((ItemData) itemsByCategory.get(i8)).drawableName, "drawable", App.appContext.getPackageName()));
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } else if (i2 == 4) {
            // Restaurant views are rebuilt on every call and carry no tags, so their order alone
            // decides stacking.
            ArrayList arrayList2 = this.restaurantItems;
            // Sort the restaurant layers by ascending layer index
            boolean swapped = true;
            // Bubble sort in place by layer. It is stable, so equal layers keep list order, and
            // restaurantItems stays sorted afterwards. Example: layers [3, 1, 2] become [1, 2, 3].
            while (swapped) {
                swapped = false;
                for (int i4 = 0; i4 < arrayList2.size() - 1; i4++) {
                    if (((ItemHolder) arrayList2.get(i4)).item.layer > ((ItemHolder) arrayList2.get(i4 + 1)).item.layer) {
                        ItemHolder itemHolder2 = (ItemHolder) arrayList2.get(i4);
                        arrayList2.set(i4, (ItemHolder) arrayList2.get(i4 + 1));
                        arrayList2.set(i4 + 1, itemHolder2);
                        swapped = true;
                    }
                }
            }
            frameLayout.removeAllViews();
            for (int i5 = 0; i5 < arrayList2.size(); i5++) {
                // A "restaurant_bgs" item goes to the scene image. Every other item gets its own
                // view, with higher layers drawn on top.
                if (((ItemHolder) arrayList2.get(i5)).item.slot.equals("restaurant_bgs")) {
                    imageView.setImageResource(App.appContext.getResources().getIdentifier(((ItemHolder) arrayList2.get(i5)).item.drawableName, "drawable", App.appContext.getPackageName()));
                } else {
                    ImageView imageView10 = new ImageView(App.appContext);
                    imageView10.setImageResource(App.appContext.getResources().getIdentifier(((ItemHolder) arrayList2.get(i5)).item.drawableName, "drawable", App.appContext.getPackageName()));
                    frameLayout.addView(imageView10);
                }
            }
        }
    }

    /**
     * Every nail item must share its key with some dressup item; the others are dropped. Then each
     * companion dressup item gets its nail counterpart from the same slot, if one exists. The skin
     * copied by renderCategory shares the dressup skin's key, so it is kept while that skin is
     * worn.
     */
    public final void syncNailItems() {
        int i2 = 0;
        while (i2 < this.nailItems.size()) {
            ItemData clothingItem = ((ItemHolder) this.nailItems.get(i2)).item;
            boolean found = false;
            for (int i3 = 0; i3 < this.dressupItems.size(); i3++) {
                if (((ItemHolder) this.dressupItems.get(i3)).item.key.equals(clothingItem.key)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                this.nailItems.remove(i2);
                // Undoes the i2++ below, so the element that moved into index i2 is checked too.
                i2--;
            }
            i2++;
        }
        for (int i4 = 0; i4 < this.dressupItems.size(); i4++) {
            if (((ItemHolder) this.dressupItems.get(i4)).item.companion) {
                boolean z = false;
                for (int i5 = 0; i5 < this.nailItems.size(); i5++) {
                    if (((ItemHolder) this.nailItems.get(i5)).item.key.equals(((ItemHolder) this.dressupItems.get(i4)).item.key)) {
                        z = true;
                    }
                }
                if (!z) {
                    ArrayList itemsByCategory = ItemManager.getItemsByCategory(((ItemHolder) this.dressupItems.get(i4)).item.slot, "nail");
                    for (int i6 = 0; i6 < itemsByCategory.size(); i6++) {
                        if (((ItemData) itemsByCategory.get(i6)).key.equals(((ItemHolder) this.dressupItems.get(i4)).item.key)) {
                            this.nailItems.add(new ItemHolder((ItemData) itemsByCategory.get(i6)));
                            break;
                        }
                    }
                }
                // Runs after the add above. When that block added the item, this check finds it,
                // so nothing is added twice.
                boolean z2 = false;
                for (int i = 0; i < this.nailItems.size(); i++) {
                    if (((ItemHolder) this.nailItems.get(i)).item.key.equals(((ItemHolder) this.dressupItems.get(i4)).item.key)) {
                        z2 = true;
                    }
                }
                if (!z2) {
                    ArrayList itemsByCategory2 = ItemManager.getItemsByCategory(((ItemHolder) this.dressupItems.get(i4)).item.slot, "nail");
                    for (int i7 = 0; i7 < itemsByCategory2.size(); i7++) {
                        if (((ItemData) itemsByCategory2.get(i7)).key.equals(((ItemHolder) this.dressupItems.get(i4)).item.key)) {
                            this.nailItems.add(new ItemHolder((ItemData) itemsByCategory2.get(i7)));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first child whose tag's toString equals str, or null. Untagged children never
     * match.
     */
    public static View findChildByTag(FrameLayout frameLayout, String str) {
        for (int i = 0; i < frameLayout.getChildCount(); i++) {
            if (frameLayout.getChildAt(i).getTag() != null && frameLayout.getChildAt(i).getTag().toString().equals(str)) {
                return frameLayout.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Drops makeup items that share no key with a dressup item. It then adds the makeup and nail
     * counterparts of companion dressup items.
     */
    public final void syncMakeupItems() {
        int i = 0;
        while (i < this.makeupItems.size()) {
            ItemData clothingItem = ((ItemHolder) this.makeupItems.get(i)).item;
            boolean z3 = false;
            for (int i2 = 0; i2 < this.dressupItems.size(); i2++) {
                if (((ItemHolder) this.dressupItems.get(i2)).item.key.equals(clothingItem.key)) {
                    z3 = true;
                }
            }
            if (!z3) {
                this.makeupItems.remove(i);
                // Undoes the i++ below, so the shifted element is not skipped.
                i--;
            }
            i++;
        }
        for (int i3 = 0; i3 < this.dressupItems.size(); i3++) {
            if (((ItemHolder) this.dressupItems.get(i3)).item.companion) {
                boolean z4 = false;
                for (int i4 = 0; i4 < this.makeupItems.size(); i4++) {
                    if (((ItemHolder) this.makeupItems.get(i4)).item.key.equals(((ItemHolder) this.dressupItems.get(i3)).item.key)) {
                        z4 = true;
                    }
                }
                if (!z4) {
                    ArrayList itemsByCategory = ItemManager.getItemsByCategory(((ItemHolder) this.dressupItems.get(i3)).item.slot, "makeup");
                    for (int i5 = 0; i5 < itemsByCategory.size(); i5++) {
                        if (((ItemData) itemsByCategory.get(i5)).key.equals(((ItemHolder) this.dressupItems.get(i3)).item.key)) {
                            this.makeupItems.add(new ItemHolder((ItemData) itemsByCategory.get(i5)));
                            break;
                        }
                    }
                }
                // This fills in missing nail counterparts but does not remove stale nail items;
                // syncNailItems does that.
                boolean z = false;
                for (int i6 = 0; i6 < this.nailItems.size(); i6++) {
                    if (((ItemHolder) this.nailItems.get(i6)).item.key.equals(((ItemHolder) this.dressupItems.get(i3)).item.key)) {
                        z = true;
                    }
                }
                if (!z) {
                    ArrayList itemsByCategory2 = ItemManager.getItemsByCategory(((ItemHolder) this.dressupItems.get(i3)).item.slot, "nail");
                    for (int i7 = 0; i7 < itemsByCategory2.size(); i7++) {
                        if (((ItemData) itemsByCategory2.get(i7)).key.equals(((ItemHolder) this.dressupItems.get(i3)).item.key)) {
                            this.nailItems.add(new ItemHolder((ItemData) itemsByCategory2.get(i7)));
                            break;
                        }
                    }
                }
            }
        }
    }

}
