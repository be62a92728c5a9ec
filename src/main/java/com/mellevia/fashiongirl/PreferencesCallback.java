package com.mellevia.fashiongirl;

import android.content.SharedPreferences;

/**
 * This only holds the SharedPreferences passed in and overrides nothing here.
 */
public final class PreferencesCallback implements x2.d_2.b_2 {
    public final SharedPreferences preferences;

    public PreferencesCallback(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
