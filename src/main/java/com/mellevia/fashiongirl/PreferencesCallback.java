/*
 * Holds the preferences given at construction. When the tap-target sequence reports it has
 * finished, it writes the flag with apply(), which updates memory at once and writes to disk in
 * the background.
 */
package com.mellevia.fashiongirl;

import android.content.SharedPreferences;

import com.getkeepsafe.taptargetview.TapTargetSequence;

/**
 * Ends the first-run tour: showcase_seen = 1 keeps it from showing again.
 */
public final class PreferencesCallback implements TapTargetSequence.Listener {
    public final SharedPreferences preferences;

    public PreferencesCallback(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public final void onSequenceFinish() {
        preferences.edit().putInt("showcase_seen", 1).apply();
    }
}
