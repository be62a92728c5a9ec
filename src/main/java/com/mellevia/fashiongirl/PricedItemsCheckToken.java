/*
 * Gson type for the priced_items map of drawable names to PricedItem, used by isPriceLocked.
 */
package com.mellevia.fashiongirl;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class PricedItemsCheckToken extends TypeToken<HashMap<String, PricedItem>> {}
