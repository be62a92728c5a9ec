package effects;

import android.graphics.drawable.ClipDrawable;
import android.widget.ImageView;

/**
 * Reveals a clip drawable in steps of 1000 levels every 10 ms; when fully shown, fades the view
 * out and takes it off the effect board.
 */
public final class ClipProgressRunnable implements Runnable {
    public final EffectPlayer effects;
    public final int[] level;
    public final ClipDrawable clip;
    public final ImageView view;

    public ClipProgressRunnable(EffectPlayer effects, int[] level, ClipDrawable clip, ImageView view) {
        this.effects = effects;
        this.level = level;
        this.clip = clip;
        this.view = view;
    }

    @Override
    public void run() {
        level[0] += 1000;
        clip.setLevel(level[0]);
        if (level[0] < 10000) {
            effects.handler.postDelayed(this, 10L);
        } else {
            view.animate().setDuration(300L).alpha(0).setListener(new ParticleEndListener(effects, view));
        }
    }
}
