package com.mellevia.fashiongirl;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Gson type token that keeps the full HashMap<String, Boolean> type for deserialization.
 */
class GameActivity$51 extends TypeToken<HashMap<String, Boolean>> {
    public GameActivity$51() {
    }
}
