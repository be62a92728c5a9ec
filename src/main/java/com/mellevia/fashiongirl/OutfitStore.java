package com.mellevia.fashiongirl;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Keeps the worn outfit in "myPref" under "outfit": save stores the four lists, load puts them back into
 * ItemManager.outfit. Items the catalogue knows come back as the catalogue's own objects; others
 * (the generated backs and sides) come back as saved.
 */
public final class OutfitStore {

    public static void save(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
        editor.putString("outfit", new Gson().toJson(ItemManager.outfit));
        editor.apply();
    }

    public static void load(Context context) {
        String json = context.getSharedPreferences("myPref", Context.MODE_PRIVATE).getString("outfit", null);
        if (json == null) {
            return;
        }
        OutfitLayers saved = new Gson().fromJson(json, OutfitLayers.class);
        restore(saved.dressupItems, ItemManager.outfit.dressupItems);
        restore(saved.makeupItems, ItemManager.outfit.makeupItems);
        restore(saved.nailItems, ItemManager.outfit.nailItems);
        restore(saved.restaurantItems, ItemManager.outfit.restaurantItems);
    }

    static void restore(ArrayList<ItemHolder> saved, ArrayList<ItemHolder> list) {
        list.clear();
        for (ItemHolder holder : saved) {
            ItemData known = ItemManager.findItem(holder.item.drawableName);
            list.add(known != null ? new ItemHolder(known) : holder);
        }
    }
}
