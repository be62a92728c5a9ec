package com.mellevia.fashiongirl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * SoundPlayer.startedActivities counts started activities of this kind. Music starts when it
 * reaches 1 and stops when it falls to 0.
 */
public class MusicAwareActivity extends Activity {
   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
   }

   @Override
   public void onStart() {
      super.onStart();
      // Music starts with the first visible activity
      ++SoundPlayer.startedActivities;
      if (SoundPlayer.startedActivities == 1) {
         p2.f0_2.e();
         // Defaults to "kids". The value "music_off" keeps the game silent.
         String music = com.facebook.s.i.getSharedPreferences("myPref", Context.MODE_PRIVATE).getString("music", "kids");
         if (!"music_off".equals(music)) {
            SoundPlayer.playSound(music);
         }
      }

   }

   @Override
   public void onStop() {
      super.onStop();
      --SoundPlayer.startedActivities;
      // Stops only once the last activity stops and the player is still playing.
      if (SoundPlayer.startedActivities == 0 && SoundPlayer.player.isPlaying()) {
         SoundPlayer.player.stop();
      }

   }
}
