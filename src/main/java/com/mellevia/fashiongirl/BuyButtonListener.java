/*
 * Handles a tap on the buy button for one item. If the user has enough points, a priced item is
 * marked unlocked in the JSON map stored under "priced_items" in the "myPref" preferences, its
 * price is taken from "user_points", and a spend_virtual_currency analytics event is logged. The
 * listener then shows the pending item's image on the matching thumbnail in the activity's item
 * list, equips that item on the girl layout, clears its new-item badge, animates the points change
 * and clears the activity's pending buy state.
 */
package com.mellevia.fashiongirl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;

import java.util.HashMap;

public final class BuyButtonListener implements View.OnClickListener {


    public final GameActivity activity;
    public final ItemData item;


    @Override
    public final void onClick(View v) {
        // The price is read once here for the affordability check and read again below for the
        // payment; both reads use this.item's drawable name.
        int price = this.activity.getItemPrice(this.item.drawableName);
        if (this.activity.getUserPoints() >= price) {
            int oldPoints = this.activity.getUserPoints();
            String itemName = this.item.drawableName;
            int itemPrice = this.activity.getItemPrice(itemName);
            // Only a priced item the user can afford is unlocked and paid for.
            if (itemPrice > 0 && this.activity.getUserPoints() >= itemPrice) {
                SharedPreferences prefs = this.activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
                String storedJson = ComponentRegistrar.loadStoredMap(new Gson(), prefs, "priced_items");
                // The stored JSON is parsed into a name-to-PricedItem map, so one entry can be
                // changed and the whole map written back.
                HashMap<String, PricedItem> pricedItems = new Gson().fromJson(storedJson, new PricedItemMapToken().getType());

                pricedItems.get(itemName).unlocked = Boolean.TRUE;
                SharedPreferences.Editor prefEditor = prefs.edit();
                prefEditor.putString("priced_items", new Gson().toJson(pricedItems));
                prefEditor.apply();
                // With 120 points and a price of 50, "user_points" becomes 70; oldPoints keeps the
                // value from before the purchase for the animation.
                prefEditor.putInt("user_points", this.activity.getUserPoints() - itemPrice);
                prefEditor.apply();
                Bundle bundle = new Bundle();
                bundle.putString("item_id", itemName);
                bundle.putDouble("value", itemPrice);
                bundle.putString("virtual_currency_name", "points");
                this.activity.analytics.logEvent("spend_virtual_currency", bundle);
            }

            int childCount = this.activity.itemsList.getChildCount();
            for (int idx = 0; idx < childCount; ++idx) {
                ImageView child = (ImageView) this.activity.itemsList.getChildAt(idx);
                // This is a reference comparison, so only the thumbnail whose tag is the very
                // object held in pendingBuyTag is swapped.
                if (child.getTag() == this.activity.pendingBuyTag) {
                    // Clearing the drawable first makes the next setImageResource redraw even if
                    // the view already holds that resource id.
                    child.setImageDrawable(null);
                    child.setImageResource(this.activity.getResources().getIdentifier(this.activity.pendingBuyItem.key, "drawable", this.activity.getPackageName()));
                }
            }

            // The item that gets equipped comes from the activity's pending state, not from
            // this.item.
            ItemData tag = (ItemData) this.activity.pendingBuyTag;
            ItemManager.instance.equip(this.activity.girlLayout, tag, this.activity.backgroundImage);
            if (this.activity.isNewItem(this.activity.pendingBuyItem.drawableName)) {
                this.activity.markItemSeen(this.activity.pendingBuyItem.drawableName);
                this.activity.updateBadges(this.activity.currentCategory);
            }

            this.activity.animatePoints(oldPoints);
            this.activity.pendingBuyItem = null;
            this.activity.pendingBuyTag = null;
        }
        // Runs whether or not the points check passed, so a user who cannot afford the item simply
        // sees the popup close.
        this.activity.buyPopup.setVisibility(View.GONE);
    }


    public BuyButtonListener(GameActivity activity, ItemData item) {
        this.activity = activity;
        this.item = item;
    }
}
