/*
 * Gson type for the priced_items map of drawable names to PricedItem, used by getItemPrice.
 */
package com.mellevia.fashiongirl;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class PricedItemsPriceToken extends TypeToken<HashMap<String, PricedItem>> {}
