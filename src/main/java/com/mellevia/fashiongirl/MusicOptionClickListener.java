/*
 * Applies a music choice taken from the tapped button's tag: music_off stops playback, any other
 * name plays that sound, and the choice is saved and logged.
 */
package com.mellevia.fashiongirl;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

public final class MusicOptionClickListener implements View.OnClickListener {
    public final MusicCategoryClickListener listener;

    @Override
    public final void onClick(View v) {
        if (v.getTag().equals("music_off")) {
            MediaPlayer mediaPlayer = SoundPlayer.player;
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } else {
            SoundPlayer.playSound(v.getTag().toString());
        }
        GameActivity activity = listener.activity;
        SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The name is stored under music, music_off included, so the saved value also records a
        // muted choice.
        editor.putString("music", v.getTag().toString());
        editor.apply();
        // Logged like a clothing pick, with the tag string as both item_id and item_name.
        Bundle bundle = new Bundle();
        bundle.putString("item_id", v.getTag().toString());
        bundle.putString("item_name", v.getTag().toString());
        bundle.putString("content_type", "image");
        activity.analytics.logEvent("select_content", bundle);
    }

    public MusicOptionClickListener(MusicCategoryClickListener listener) {
        this.listener = listener;
    }
}
