package com.mellevia.fashiongirl;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Gson type token that keeps the full HashMap<String, PricedItem> type for deserialization.
 */
class GameActivity$44 extends TypeToken<HashMap<String, PricedItem>> {
    public GameActivity$44() {
    }
}
