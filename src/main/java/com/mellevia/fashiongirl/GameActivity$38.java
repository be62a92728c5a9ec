package com.mellevia.fashiongirl;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson type token that keeps the full ArrayList<String> type for deserialization.
 */
class GameActivity$38 extends TypeToken<ArrayList<String>> {
    public GameActivity$38() {
    }
}
