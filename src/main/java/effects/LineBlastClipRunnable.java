package effects;

import android.graphics.drawable.ClipDrawable;
import android.widget.ImageView;

import tiles.Tile;

/** The two strips of a line blast, revealed side by side from the blasting tile outward. */
public final class LineBlastClipRunnable implements Runnable {
    public final ClipProgressRunnable first;
    public final ClipProgressRunnable second;

    public LineBlastClipRunnable(EffectPlayer effects, int[] level, ClipDrawable clip1, ClipDrawable clip2, ImageView view1, Tile cell, ImageView view2) {
        this.first = new ClipProgressRunnable(effects, level, clip1, view1);
        this.second = new ClipProgressRunnable(effects, new int[]{level[0]}, clip2, view2);
    }

    @Override
    public void run() {
        first.run();
        second.run();
    }
}
