/*
 * Confirms a points purchase from NailActivity's buy popup. When the user's points cover the
 * item's price, it marks the item unlocked in the JSON map stored under "priced_items", subtracts
 * the price from "user_points" and logs a spend_virtual_currency event. It then swaps the item's
 * thumbnail in the list, clears its new badge, equips it and animates the points counter from the
 * old total. The popup is hidden whether or not the purchase went through.
 */
package com.mellevia.fashiongirl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class NailItemPurchaseListener implements View.OnClickListener {
    public final NailActivity activity;
    public final ItemData item;

    public NailItemPurchaseListener(NailActivity activity, ItemData item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Example: 150 points and a price of 100 pass this check, and 50 points remain after the
        // write below.
        int itemPrice = activity.getItemPrice(item.drawableName);
        if (activity.getUserPoints() >= itemPrice) {
            int pointsBefore = activity.getUserPoints();
            String drawableName = item.drawableName;
            int price = activity.getItemPrice(drawableName);
            // A price of 0 passes the outer check but not this one, so the item is still equipped,
            // but no unlock or deduction is stored.
            if (price > 0 && activity.getUserPoints() >= price) {
                SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
                String storedJson = ComponentRegistrar.loadStoredMap(new Gson(), prefs, "priced_items");
                TypeToken<HashMap<String, PricedItem>> token = new TypeToken<HashMap<String, PricedItem>>() {};
                // The map is keyed by drawable name; the whole map is read, changed and written
                // back as one string.
                HashMap<String, PricedItem> pricedItems = new Gson().fromJson(storedJson, token.getType());
                pricedItems.get(drawableName).unlocked = Boolean.TRUE;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("priced_items", new Gson().toJson(pricedItems));
                editor.apply();
                // The same editor is reused, so the points change is written by its own apply
                // after the unlock.
                editor.putInt("user_points", activity.getUserPoints() - price);
                editor.apply();
                Bundle bundle = new Bundle();
                bundle.putString("item_id", drawableName);
                bundle.putDouble("value", price);
                bundle.putString("virtual_currency_name", "points");
                activity.firebaseAnalytics.logEvent("spend_virtual_currency", bundle);
            }

            int childCount = activity.itemsList.getChildCount();
            for (int i = 0; i < childCount; i++) {
                ImageView child = (ImageView) activity.itemsList.getChildAt(i);
                // Compared by reference, so only a list child tagged with the very same object is
                // updated.
                if (child.getTag() == activity.buyItemTag) {
                    child.setImageDrawable(null);
                    child.setImageResource(activity.getResources().getIdentifier(activity.buyItem.key, "drawable", activity.getPackageName()));
                }
            }

            // buyItemTag must be an ItemData, or the cast throws.
            ItemData boughtItem = (ItemData) activity.buyItemTag;
            if (activity.isNewItem(ItemManager.findDressupItem(activity.buyItem).drawableName)) {
                activity.markItemSeen(ItemManager.findDressupItem(activity.buyItem).drawableName);
                activity.refreshBadges();
            }

            ItemManager.instance.equip(activity.girlLayout, boughtItem, activity.bgImage);
            // pointsBefore was read before the deduction, so the counter animates from the old
            // total.
            activity.animatePoints(pointsBefore);
            activity.buyItem = null;
            activity.buyItemTag = null;
        }

        activity.buyPopup.setVisibility(View.GONE);
    }
}
