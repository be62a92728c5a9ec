package tiles;

import android.widget.ImageView;

import com.mellevia.fashiongirl.R;

import core.BaseController;
import core.GameContext;

/**
 * Keeps each tile's view at the tile's pixel place with its image and, for an armed special, the
 * special's background. A starfish that has come to rest on an arrow cell is matched, so the board
 * collects it on its next pass.
 */
public final class TileRule extends BaseController {
    public final Tile[][] tiles;

    public TileRule(GameContext engine, Tile[][] tiles) {
        this.engine = engine;
        this.tiles = tiles;
    }

    @Override
    public void update(long elapsed) {
        for (Tile[] line : tiles) {
            for (Tile tile : line) {
                if (tile.image == R.drawable.starfish && tile.collectable && !tile.isAnimating()) {
                    tile.matchCount = 1;
                }
                ImageView view = tile.view;
                view.setX(tile.pixelX);
                view.setY(tile.pixelY);
                if (!Integer.valueOf(tile.image).equals(view.getTag())) {
                    view.setImageResource(tile.image);
                    view.setTag(tile.image);
                }
                char type = tile.armed ? tile.specialType : 'N';
                view.setBackgroundResource(type == 'H' ? R.drawable.special_h : type == 'V' ? R.drawable.special_v : type == 'S' ? R.drawable.special_s : 0);
            }
        }
    }
}
