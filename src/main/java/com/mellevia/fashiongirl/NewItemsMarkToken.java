/*
 * Gson type for the new_items map of drawable names to seen flags, used by markItemSeen.
 */
package com.mellevia.fashiongirl;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class NewItemsMarkToken extends TypeToken<HashMap<String, Boolean>> {}
