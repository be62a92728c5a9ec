/*
 * Captures ArrayList<String> as a full generic type for Gson deserialization.
 */
package com.mellevia.fashiongirl;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class StringListToken extends TypeToken<ArrayList<String>> {
    public StringListToken() {
    }
}
