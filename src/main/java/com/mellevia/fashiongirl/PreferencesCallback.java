package com.mellevia.fashiongirl;

import android.content.SharedPreferences;

/**
 * Ends the first-run tour: showcase_seen = 1 keeps it from showing again.
 */
public final class PreferencesCallback implements x2.d_2.b_2 {
    public final SharedPreferences preferences;

    public PreferencesCallback(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public final void a() {
        preferences.edit().putInt("showcase_seen", 1).apply();
    }
}
