package tiles;

import com.mellevia.fashiongirl.R;

/** The puzzle's tile images; Tile.randomize picks from the first Tile.COLOR_COUNT. */
public final class TileImages {
    public static final int[] IMAGES = {R.drawable.heart, R.drawable.cupcake, R.drawable.macaroon, R.drawable.orange_item,
            R.drawable.butterfly, R.drawable.bear, R.drawable.bear2};
}
