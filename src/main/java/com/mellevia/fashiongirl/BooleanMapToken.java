/*
 * Captures HashMap<String, Boolean> as a full generic type for Gson.
 */
package com.mellevia.fashiongirl;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class BooleanMapToken extends TypeToken<HashMap<String, Boolean>> {
    public BooleanMapToken() {
    }
}
