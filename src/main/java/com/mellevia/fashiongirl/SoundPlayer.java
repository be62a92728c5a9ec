package com.mellevia.fashiongirl;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public abstract class SoundPlayer {
    /**
     * One player is shared by the whole app. Each call resets it, so a new sound replaces the one
     * playing.
     */
    public static final MediaPlayer player = new MediaPlayer();
    public static int startedActivities = 0;

    /** Plays a looping sound from the assets folder on the shared player.
     *
     * @param assetName File name in the assets folder, without the ".ogg" extension
     */
    public static void playSound(final String assetName)
    {
        // The reset clears the previous data source, since setDataSource cannot be called on a
        // player that already has one.
        player.reset();
        player.setVolume(0.5f, 0.5f);
        AssetFileDescriptor descriptor;
        try {
            descriptor = App.appContext.getAssets().openFd(assetName + ".ogg");
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                    descriptor.getLength());
            descriptor.close();
            // Looping is set before prepare, so the sound repeats until the player is next reset.
            player.setLooping(true);
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        player.start();


    }
}
