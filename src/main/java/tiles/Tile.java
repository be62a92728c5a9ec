package tiles;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.mellevia.fashiongirl.R;

import core.GameContext;

/**
 * One cell's tile on a puzzle board: its image, its grid place (row, col) and the pixel place it is
 * drawn at (pixelX, pixelY), which update moves toward the grid place. iceLayers and collectable
 * belong to the cell: BoardModel.swapCells swaps them back, so they stay put when tiles move.
 */
public final class Tile {
    /** Random tiles take one of the first COLOR_COUNT images of TileImages.IMAGES. */
    public static final int COLOR_COUNT = 5;

    public final ImageView view;
    public final int size;
    public int row, col, pixelX, pixelY, image, targetImage, matchCount, moveState, layers, points, iceLayers, pendingAnimation, dropFromRow;
    public char specialType = 'N', comboType = 'N';
    public boolean armed, consumed, merged, processed, cleared, blocking, hole, locked, linked, breakable, collectable, pressed, flagged, newlyAdded;

    public Tile(GameContext context) {
        this.size = context.tileSize;
        this.view = new ImageView(context.activity);
        this.view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
    }

    public void randomize() {
        image = TileImages.IMAGES[(int) (Math.random() * COLOR_COUNT)];
    }

    /** Grows and fades the tile's view in, as the board appears and after a reshuffle. */
    public void init() {
        view.setScaleX(0);
        view.setScaleY(0);
        view.animate().setListener(null).setDuration(400L).scaleX(1).scaleY(1).alpha(1);
    }

    /** A fresh random tile in a cleared tile's place; BoardModel.refillBoard has parked it above the board. */
    public void reset() {
        randomize();
        consumed = merged = cleared = false;
        moveState = layers = 0;
        view.animate().setListener(null).cancel();
        view.setScaleX(1);
        view.setScaleY(1);
        view.setAlpha(1f);
    }

    /** Moves the drawn place toward the grid place by one cell per 50 of elapsed time. */
    public void update(long elapsed) {
        int step = (int) (size * elapsed / 50) + 1;
        int dx = col * size - pixelX, dy = row * size - pixelY;
        if (dx != 0 || dy != 0) {
            pendingAnimation = dy > 0 ? 1 : 2;
        }
        pixelX += Math.max(-step, Math.min(step, dx));
        pixelY += Math.max(-step, Math.min(step, dy));
    }

    public boolean isAnimating() {
        return pixelX != col * size || pixelY != row * size;
    }

    public boolean isFruit() {
        return image != 0 && !breakable && image != R.drawable.starfish && image != R.drawable.icecream;
    }

    public boolean isSwappable() {
        return image != 0 && !blocking;
    }

    public boolean isScoring() {
        return image != 0;
    }
}
