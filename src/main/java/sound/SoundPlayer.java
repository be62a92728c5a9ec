package sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.EnumMap;
import java.util.Locale;

/**
 * The puzzle screen's sounds. Effects play from a SoundPool loaded with every SoundId; mediaPlayer
 * is the screen's own music player, which the board keeps paused. musicEnabled follows the "music"
 * preference ("music_off" = silent).
 */
public final class SoundPlayer {
    public final boolean musicEnabled;
    public final MediaPlayer mediaPlayer = new MediaPlayer();
    public SoundPool soundPool = new SoundPool.Builder().setMaxStreams(4).build();
    public final EnumMap<SoundId, Integer> soundIds = new EnumMap<>(SoundId.class);

    public SoundPlayer(Context context) {
        musicEnabled = !"music_off".equals(context.getSharedPreferences("myPref", Context.MODE_PRIVATE).getString("music", "kids"));
        for (SoundId id : SoundId.values()) {
            int res = context.getResources().getIdentifier(id.name().toLowerCase(Locale.ROOT), "raw", context.getPackageName());
            soundIds.put(id, soundPool.load(context, res, 1));
        }
    }

    public void play(SoundId id) {
        if (soundPool != null) {
            soundPool.play(soundIds.get(id), 1, 1, 0, 0, 1);
        }
    }
}
