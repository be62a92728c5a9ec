/*
 * Gson type for the new_items map of drawable names to seen flags, used by isNewItem.
 */
package com.mellevia.fashiongirl;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class NewItemsCheckToken extends TypeToken<HashMap<String, Boolean>> {}
