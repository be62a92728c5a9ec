package com.mellevia.fashiongirl;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Gson type token for a HashMap from String keys to PricedItem values.
 */
class PricedItemsToken extends TypeToken<HashMap<String, PricedItem>> {}
