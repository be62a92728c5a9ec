/*
 * Captures HashMap<String, PricedItem> as a full generic type for Gson.
 */
package com.mellevia.fashiongirl;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class PricedItemMapToken extends TypeToken<HashMap<String, PricedItem>> {
    public PricedItemMapToken() {
    }
}
