/*
 * Keeps the rules of a match-three grid held as Tile[row][column]. findMatches and the explode
 * methods raise the matchCount of each tile to clear, activateNeighbors passes that count to
 * breakable neighbours, and armed special tiles chain into further blasts, with processed stopping
 * repeats. collapse breaks ice and collapseColumns lifts cleared tiles to the column tops.
 * refillBoard then parks them above the board with matchCount zeroed, so it must run after
 * collapseColumns. dropCells lets a moving tile stuck under a blocker take a resting tile from a
 * side column, and the update methods record scan results in flags that isIdle combines.
 */
package puzzle.board;

import android.graphics.drawable.ClipDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.mellevia.fashiongirl.R;
import com.mellevia.fashiongirl.puzzle.PuzzleActivity;

import effects.ClipProgressRunnable;
import effects.EffectPlayer;
import effects.LineBlastClipRunnable;
import effects.ParticleEndListener;
import core.GameContext;
import engine.GameEvent;
import sound.SoundId;
import sound.SoundPlayer;
import tiles.Tile;
import tiles.TileImages;

/**
 * Runs matching, blasts, dropping and refilling on a grid indexed board[row][column]. The animating,
 * matched and refilling flags report what the last scans found.
 */
public class BoardModel {

    /**
     * Supplies the grid and tile sizes, which the constructor reads once, the activity that owns
     * the sound player, and postEvent for shuffle.
     */
    public final GameContext context;

    /**
     * Copied from config in the constructor, so a later config change is not seen. Every loop
     * bounds row by rowCount and column by colCount, so the board passed in must be at least this
     * large.
     */
    public final int rowCount;
    public final int colCount;
    /**
     * Pixel edge of one cell. refillBoard places tiles in multiples of it, and dropCells compares
     * pixelY with row * cellSize to tell a resting tile. The explode methods size their views with
     * effects.cellSize instead.
     */
    public final int cellSize;

    /**
     * Draws the flashes, lightning and sparks. Its board view receives every ImageView the explode
     * methods add, and its activity is used to find the frame views to shake.
     */
    public final EffectPlayer effects;
    public final SoundPlayer soundPlayer;

    public BoardModel(GameContext context) {
        this.context = context;
        this.rowCount = context.config.rows;
        this.colCount = context.config.columns;
        this.cellSize = context.tileSize;
        this.effects = new EffectPlayer(context);
        // The cast ties this class to PuzzleActivity: any other activity in the context throws
        // ClassCastException here.
        this.soundPlayer = ((PuzzleActivity) this.context.activity).soundPlayer;
    }

    /**
     * Swaps the grid positions of two tiles and gives each cell's ice layers and collectable flag
     * back to the cell. pixelX and pixelY are not touched, so a moved tile's pixel position no
     * longer equals row * cellSize until it is moved. dropCells uses that difference to spot a
     * sliding tile.
     */
    public static void swapCells(Tile[][] board, Tile first, Tile second) {
        // Both old positions are saved before any write, since each tile's new place is the
        // other's old one.
        int firstRow = first.row;
        int firstColumn = first.col;

        int secondRow = second.row;
        int secondColumn = second.col;

        first.row = secondRow;
        first.col = secondColumn;

        second.row = firstRow;
        second.col = firstColumn;

        // Ice layers and the collectable flag are traded too, which undoes the tile swap for them:
        // each value ends on the tile now standing in its cell. Example: first at (2,3) with 1
        // ice, second at (0,3) with none; afterwards second stands at (2,3) and holds the 1.
        int firstIceLayers = first.iceLayers;
        int secondIceLayers = second.iceLayers;

        // The test only skips the trade when both are zero, where trading would change nothing.
        // The collectable test below works the same way.
        if (firstIceLayers != 0 || secondIceLayers != 0) {

            first.iceLayers = secondIceLayers;
            second.iceLayers = firstIceLayers;

        }

        boolean firstCollectable = first.collectable;
        boolean secondCollectable = second.collectable;

        if (firstCollectable || secondCollectable) {

            first.collectable = secondCollectable;
            second.collectable = firstCollectable;

        }

        // first.row and first.col already hold the second tile's old place, and the saved firstRow
        // and firstColumn hold the other, so both board slots point at their new tiles.
        board[first.row][first.col] = first;
        board[firstRow][firstColumn] = second;

    }

    /**
     * Moves cleared tiles (matchCount != 0) up each column by swapping each one with the nearest
     * live tile above it. The scan runs bottom-up, so a cleared tile pushed up to row i is met
     * again later and keeps rising. Cleared tiles end up gathered above the live ones.
     */
    public final void collapseColumns(Tile[][] board) {

        for (int column = 0; column < this.colCount; column++) {
            // Rows are walked from the bottom, so the nearest live tile above is pulled down
            // first. Example column, top to bottom A live, B cleared, C live, D cleared: row 3
            // swaps D with C, then row 2 swaps D with A. The result is D, B, A, C, with cleared
            // tiles on top and live ones in their old order.
            for (int row = this.rowCount - 1; row >= 0; row--) {

                if (board[row][column].matchCount != 0) {

                    for (int i = row - 1; i >= 0; i--) {

                        // Holes are passed over, so a cleared tile rises past them to the live
                        // tile beyond. If no live tile is found above, the cleared tile stays
                        // where it is.
                        if ((board[i][column].matchCount == 0) && !board[i][column].hole) {

                            // A blocking tile cannot move down, so the cleared slot is emptied
                            // instead: colour 0, no pending clear, and marked falling for
                            // dropCells.
                            if (board[i][column].blocking) {

                                board[row][column].image = 0;
                                board[row][column].matchCount = 0;
                                board[row][column].moveState = 1;

                            } else {

                                swapCells(board, board[i][column], board[row][column]);

                            }

                            // Only the nearest live tile is used, so this method never swaps a
                            // tile across a live blocking tile.
                            break;

                        }
                    }

                }
            }

        }

    }

    /**
     * Sets refilling when a tile is falling (moveState 1). Resets the flag first, so it stays false
     * when no tile is falling. The scan stops at the first hit.
     */
    public final void updateRefillingFlag(Tile[][] board) {

        this.refilling = false;

        for (int row = 0; row < this.rowCount; row++) {
            for (int column = 0; column < this.colCount; column++) {

                if (board[row][column].moveState == 1) {

                    this.refilling = true;
                    return;

                }
            }

        }

    }

    /**
     * Lets falling tiles held under a blocker take a tile from a side column. A moving tile has a
     * moveState other than 0: 1 means it can still fall and 2 means it is stuck. The first pass
     * sets that state and the second moves tiles. The first pass goes top-down and left to right,
     * so a tile already marked stuck above, or in the column to the left, counts as a blocker in
     * the same call. The column to the right still shows the state left from before this call.
     */
    public final void dropCells(Tile[][] board) {

        int row;
        int column;

        // First pass: decide whether each moving tile is stuck (2) or can still fall (1)
        for (column = 0; column < this.colCount; column++) {
            for (row = 0; row < this.rowCount; row++) {

                if (board[row][column].moveState == 0) {
                    continue;
                }

                // Scans upward for the nearest blocker: a blocking tile that is not a hole, or a
                // tile already marked stuck. If there is no blocker above, moveState is left as it
                // was.
                for (int i = row - 1; i >= 0 ; i--) {

                    if ((board[i][column].blocking && (!board[i][column].hole)) || board[i][column].moveState == 2) {

                        // Both side tests stop early at the board edge, so column - 1 and column +
                        // 1 are only read inside the grid. A tile is stuck (2) when the blocker's
                        // row is closed on both sides by blocking or stuck tiles. The board edge
                        // counts as closed.
                        if ((column == 0 || board[i][column - 1].blocking || board[i][column - 1].moveState == 2) && (column == this.colCount - 1 || board[i][column + 1].blocking || board[i][column + 1].moveState == 2)) {

                            board[row][column].moveState = 2;
                            break;

                        } else if (!board[i + 1][column].hole) {

                            // Reached when the blocker's row is open on at least one side and the
                            // cell just below the blocker is not a hole. i + 1 is at most row, so
                            // that read stays inside the grid.
                            board[row][column].moveState = 1;
                            break;

                        }

                        // Reached when the row is open but the cell below the blocker is a hole,
                        // so the tile counts as stuck.
                        board[row][column].moveState = 2;
                        break;

                    }
                }
            }

        }

        // Second pass: fill a stuck tile's slot with a settled tile from a neighbouring column
        for (column = 0; column < this.colCount; column++) {
            // Rows go bottom-up here, so the lowest moving tile in a column takes the first
            // resting neighbour found.
            for (row = this.rowCount - 1; row >= 0; row--) {

                if (board[row][column].moveState == 0) {
                    continue;
                }

                // The label lets the right-side search leave both the j and i loops once it has
                // taken a tile.
                search:
                for (int i = row - 1; i >= 0 ; i--) {

                    if ((board[i][column].blocking && (!board[i][column].hole)) || board[i][column].moveState == 2) {

                        // Under a hole no tile is taken from either side.
                        if (board[i + 1][column].hole) {
                            break;
                        }

                        // The right column is tried first, from the blocker's own row upward. The
                        // loop header skips it on the last column.
                        for (int j = i; j >= 0 && column != this.colCount - 1; j--) {

                            // A neighbour counts as resting only while its y equals row *
                            // cellSize. A tile still sliding, or a blocking tile, ends the
                            // search. Example: with cellSize 100, a tile on row 3 must be at y
                            // 300.
                            if (board[j][column + 1].blocking || board[j][column + 1].pixelY - board[j][column + 1].row * this.cellSize != 0) {
                                break;
                            }

                            // A resting neighbour is taken. The moving tile gains a pending clear
                            // and moveState 0 and is swapped into the neighbour's slot, so
                            // collapseColumns and refillBoard treat it as a cleared tile in that
                            // column. The neighbour records the blocker's row in dropFromRow and
                            // lands in the stuck slot with its old pixel place.
                            if (board[j][column + 1].moveState == 0) {

                                board[row][column].matchCount += 1;
                                board[row][column].moveState = 0;

                                board[j][column + 1].dropFromRow = i;

                                swapCells(board, board[j][column + 1], board[row][column]);
                                break search;

                            }
                        }

                        // The left column is searched only when the right one gave no tile. The
                        // loop header skips it on column 0, and the same resting rules apply.
                        for (int j = i; j >= 0 && column != 0; j--) {

                            if (board[j][column - 1].blocking || board[j][column - 1].pixelY - board[j][column - 1].row * this.cellSize != 0) {
                                break;
                            }

                            if (board[j][column - 1].moveState == 0) {

                                board[row][column].matchCount += 1;
                                board[row][column].moveState = 0;

                                board[j][column - 1].dropFromRow = i;

                                swapCells(board, board[j][column - 1], board[row][column]);
                                break;

                            }
                        }

                        // Whatever the side searches found, only the nearest blocker above is ever
                        // considered.
                        break;
                    }
                }
            }

        }

    }

    /**
     * Clears the tile's whole column. It draws two clip strips and plays the sound, then raises
     * matchCount on every unlocked tile in the column and fires any armed special it meets.
     * Recursion into the other explode methods carries the chain across the board.
     */
    public final void explodeVertical(Tile[][] board, Tile cell) {

        // Marking the tile processed first stops a chain from re-entering it when another blast
        // reaches it. The tile still gets its own matchCount raised in the loop below, because
        // only locked is checked before that.
        cell.processed = true;

        this.effects.addCircleFlash(cell, 3.0);

        int x = cell.pixelX;
        int y = cell.pixelY;

        // Views are sized with the effect player's cellSize, not this.cellSize.
        int cellSize = this.effects.cellSize;

        ImageView imageView1 = new ImageView(this.effects.activity);
        imageView1.setBackgroundResource(R.drawable.flash_v_bottom_clip);
        imageView1.setX(x);
        // The first strip starts two cells above the tile and is three cells tall. The second
        // starts at the tile and runs three cells down, so together they span five rows. Example:
        // cellSize 100 and y 400 give 200–500 and 400–700.
        imageView1.setY(y - 2 * cellSize);
        imageView1.setLayoutParams(new ViewGroup.LayoutParams(cellSize, 3 * cellSize));

        this.effects.board.addView(imageView1);

        ImageView imageView2 = new ImageView(this.effects.activity);
        imageView2.setBackgroundResource(R.drawable.flash_v_top_clip);
        imageView2.setX(x);
        imageView2.setY(y);
        imageView2.setLayoutParams(new ViewGroup.LayoutParams(cellSize, 3 * cellSize));

        this.effects.board.addView(imageView2);

        // The cast needs these drawables to be clip drawables. Level 0 is the fully clipped end of
        // ClipDrawable's 0–10000 range, so both strips start hidden.
        ClipDrawable clipDrawable1 = (ClipDrawable) imageView1.getBackground();
        clipDrawable1.setLevel(0);

        ClipDrawable clipDrawable2 = (ClipDrawable) imageView2.getBackground();
        clipDrawable2.setLevel(0);

        // A one-element array is a mutable int holder handed to the runnable.
        int[] level = {0};

        LineBlastClipRunnable strips = new LineBlastClipRunnable(this.effects, level, clipDrawable1, clipDrawable2, imageView1, cell, imageView2);

        // run() is called directly, not posted, so its first step happens inside this call.
        strips.run();

        this.soundPlayer.play(SoundId.VERTICAL_EXPLODE);

        Tile current;

        for (int row = 0; row < this.rowCount; row++) {

            current = board[row][cell.col];

            if (current.locked) {
                continue;
            }

            // Counts add up, so a tile hit by two blasts in one pass holds 2.
            current.matchCount += 1;

            // Only armed tiles that are neither processed nor consumed chain, and the switch
            // ignores any other specialType value.
            if ((!current.armed) || (current.processed) || (current.consumed)) {
                continue;
            }

            switch (current.specialType) {
                case 'H':
                    explodeHorizontal(board, current);
                    break;

                case 'V':
                    explodeVertical(board, current);
                    break;

                case 'S':
                    explodeArea(board, current);
                    break;

                case 'I':
                    explodeSameColor(board, current);
                    break;

            }

        }

    }

    /**
     * Mirror of explodeVertical along the tile's row, with the same flash, strip steps, sound and
     * chain rules and the strips laid sideways.
     */
    public final void explodeHorizontal(Tile[][] board, Tile cell) {

        cell.processed = true;

        this.effects.addCircleFlash(cell, 3.0);

        int x = cell.pixelX;
        int y = cell.pixelY;

        int cellSize = this.effects.cellSize;

        ImageView imageView1 = new ImageView(this.effects.activity);
        imageView1.setBackgroundResource(R.drawable.flash_h_right_clip);
        // The first strip starts two cells left of the tile and is three cells wide. The second
        // starts at the tile and runs three cells right. Example: cellSize 100 and x 300 cover
        // 100–400 and 300–600.
        imageView1.setX(x - 2 * cellSize);
        imageView1.setY(y);
        imageView1.setLayoutParams(new ViewGroup.LayoutParams(3 * cellSize, cellSize));

        this.effects.board.addView(imageView1);

        ImageView imageView2 = new ImageView(this.effects.activity);
        imageView2.setBackgroundResource(R.drawable.flash_h_left_clip);
        imageView2.setX(x);
        imageView2.setY(y);
        imageView2.setLayoutParams(new ViewGroup.LayoutParams(3 * cellSize, cellSize));

        this.effects.board.addView(imageView2);

        ClipDrawable clipDrawable1 = (ClipDrawable) imageView1.getBackground();
        clipDrawable1.setLevel(0);

        ClipDrawable clipDrawable2 = (ClipDrawable) imageView2.getBackground();
        clipDrawable2.setLevel(0);

        int[] level = {0};

        LineBlastClipRunnable strips = new LineBlastClipRunnable(this.effects, level, clipDrawable1, clipDrawable2, imageView1, cell, imageView2);

        strips.run();

        this.soundPlayer.play(SoundId.VERTICAL_EXPLODE);

        Tile current;

        for (int column = 0; column < this.colCount; column++) {

            current = board[cell.row][column];

            if (current.locked) {
                continue;
            }

            current.matchCount += 1;

            if ((!current.armed) || (current.processed) || (current.consumed)) {
                continue;
            }

            switch (current.specialType) {
                case 'H':
                    explodeHorizontal(board, current);
                    break;

                case 'V':
                    explodeVertical(board, current);
                    break;

                case 'S':
                    explodeArea(board, current);
                    break;

                case 'I':
                    explodeSameColor(board, current);
                    break;

            }

        }

    }

    /**
     * Clears every tile showing one colour: the tile's targetImage, or a random colour when that
     * is 0. Each match gets lightning from the source and a flash, its matchCount is set to 1, and
     * its breakable neighbours are raised; armed H, V and S tiles then fire. The switch has no 'I'
     * case, so another same-colour special met here does not fire.
     */
    public final void explodeSameColor(Tile[][] board, Tile cell) {

        cell.processed = true;

        int color = cell.targetImage;

        // No stored colour: pick a random one
        if (color == 0) {

            // The index falls in [0, COLOR_COUNT), so TileImages.IMAGES must hold at least Tile.COLOR_COUNT
            // entries.
            int[] colors = TileImages.IMAGES;

            int count = Tile.COLOR_COUNT;

            // Math.random() is below 1, so the cast truncates into [0, count). Example: with a
            // count of 6, 0.99 gives 5.94 and index 5.
            int random = (int) (Math.random() * count);

            color = colors[random];

        }

        this.soundPlayer.play(SoundId.ICE_CREAM_EXPLODE);

        Tile target;

        for (int column = 0; column < this.colCount; column++) {
            for (int row = 0; row < this.rowCount; row++) {

                target = board[row][column];

                // The source tile is already processed, so this method never raises its own
                // matchCount.
                if (target.locked || target.processed) {
                    continue;
                }

                // Cells with no image never count as a colour match.
                if (target.image == 0) {
                    continue;
                }

                if (color != target.image) {
                    continue;
                }

                this.effects.addLightning(cell, target);

                this.effects.addBlueFlash(board[row][column], false);

                // Assignment, not +=, so a tile already hit by another blast this pass drops back
                // to 1 here.
                board[row][column].matchCount = 1;

                activateNeighbors(board, board[row][column]);

                if ((!board[row][column].armed) || (board[row][column].processed) || (board[row][column].consumed)) {
                    continue;
                }

                switch (board[row][column].specialType) {
                    case 'H':
                        explodeHorizontal(board, board[row][column]);
                        break;

                    case 'V':
                        explodeVertical(board, board[row][column]);
                        break;

                    case 'S':
                        explodeArea(board, board[row][column]);
                        break;

                }

            }

        }

    }

    /**
     * Clears the 3×3 block centred on the tile, clipped at the board edges. It shakes both board
     * views, shows a flash cross, then raises each unlocked tile's matchCount, the source tile's
     * included, and fires any armed special found. Example: a tile at (0,0) covers rows and
     * columns 0–1, four cells.
     */
    public final void explodeArea(Tile[][] board, Tile cell) {

        int row = cell.row;
        int col = cell.col;

        int rows = this.rowCount;
        int cols = this.colCount;

        cell.processed = true;

        // Both views are looked up by id on each call, and the same Animation object is started on
        // both.
        View boardFrame = this.effects.activity.findViewById(R.id.board_frame);
        View effectBoard = this.effects.activity.findViewById(R.id.effect_board);

        Animation explodeAnimation = this.effects.explodeAnimation;

        boardFrame.startAnimation(explodeAnimation);
        effectBoard.startAnimation(explodeAnimation);

        this.effects.addFlashCross(cell);

        this.soundPlayer.play(SoundId.SQUARE_EXPLODE);

        Tile target;

        for (int i = row - 1 ; i <= row + 1; i++) {

            for (int j = col - 1; j <= col + 1; j++) {

                // Out-of-range cells are skipped rather than clamped, so corner and edge blasts
                // cover fewer cells.
                if (i < 0 || i >= rows) {
                    continue;
                }

                if (j < 0 || j >= cols) {
                    continue;
                }

                target = board[i][j];

                if (target.locked) {
                    continue;
                }

                board[i][j].matchCount += 1;

                if ((!board[i][j].armed) || (board[i][j].processed) || (board[i][j].consumed)) {
                    continue;
                }

                switch (board[i][j].specialType) {
                    case 'H':
                        explodeHorizontal(board, board[i][j]);
                        break;

                    case 'V':
                        explodeVertical(board, board[i][j]);
                        break;

                    case 'S':
                        explodeArea(board, board[i][j]);
                        break;

                    case 'I':
                        explodeSameColor(board, board[i][j]);
                        break;

                }

            }

        }

    }

    /**
     * Hits every unlocked, unprocessed tile on the board once. Each gets lightning from the bomb,
     * a flash and one more on matchCount, and armed H, V and S tiles fire. The bomb is marked
     * processed first, so its own count is not raised here, and 'I' specials met on the board do
     * not fire from this scan.
     */
    public final void explodeColorBomb(Tile[][] board, Tile cell) {

        cell.processed = true;

        View boardFrame = this.effects.activity.findViewById(R.id.board_frame);
        View effectBoard = this.effects.activity.findViewById(R.id.effect_board);

        Animation shakingAnimation = this.effects.shakingBigAnimation;

        boardFrame.startAnimation(shakingAnimation);
        effectBoard.startAnimation(shakingAnimation);

        ImageView imageView = new ImageView(this.effects.activity);
        imageView.setBackgroundResource(R.drawable.flash_wave);

        imageView.setX(cell.pixelX);
        imageView.setY(cell.pixelY);

        imageView.setLayoutParams(new ViewGroup.LayoutParams(this.effects.cellSize, this.effects.cellSize));

        this.effects.board.addView(imageView);

        // The wave grows thirty times over 500 ms while fading to 0.3 alpha. The listener is
        // handed the view.
        imageView.animate()
                .setDuration(500)
                .scaleX(30f)
                .scaleY(30f)
                .alpha(0.3f)
                .setListener(new ParticleEndListener(this.effects, imageView));

        this.soundPlayer.play(SoundId.ICE_CREAM_EXPLODE);

        Tile current;

        for (int row = 0; row < this.rowCount; row++) {
            for (int column = 0; column < this.colCount; column++) {

                current = board[row][column];

                if (current.locked || current.processed) {
                    continue;
                }

                this.effects.addLightning(cell, current);

                this.effects.addBlueFlash(board[row][column], false);

                board[row][column].matchCount += 1;

                if ((!board[row][column].armed) || (board[row][column].processed) || (board[row][column].consumed)) {
                    continue;
                }

                switch (board[row][column].specialType) {
                    case 'H':
                        explodeHorizontal(board, board[row][column]);
                        break;

                    case 'V':
                        explodeVertical(board, board[row][column]);
                        break;

                    case 'S':
                        explodeArea(board, board[row][column]);
                        break;

                }

            }

        }

    }

    /**
     * Fires explodeHorizontal on the tile's row and on each adjacent row inside the board, then
     * shakes the frame and adds wave and cross flashes at the tile. Example: on row 0, rows 0 and
     * 1 blast; on a middle row, three rows do.
     */
    public final void explodeRowNeighbors(Tile[][] board, Tile cell) {

        int row = cell.row;
        int col = cell.col;

        int rows = this.rowCount;

        if (row == 0) {

            explodeHorizontal(board, board[row][col]);
            explodeHorizontal(board, board[row + 1][col]);

        } else if (row == rows - 1) {

            explodeHorizontal(board, board[row - 1][col]);
            explodeHorizontal(board, board[row][col]);

        } else {

            explodeHorizontal(board, board[row - 1][col]);
            explodeHorizontal(board, board[row][col]);
            explodeHorizontal(board, board[row + 1][col]);

        }

        // The shake and flashes start only after all row blasts and their chains have returned.
        View boardFrame = this.effects.activity.findViewById(R.id.board_frame);
        View effectBoard = this.effects.activity.findViewById(R.id.effect_board);

        Animation shakingAnimation = this.effects.shakingVerticalAnimation;

        boardFrame.startAnimation(shakingAnimation);
        effectBoard.startAnimation(shakingAnimation);

        this.effects.addWaveFlash(board[row][col]);

        this.effects.addFlashCross(board[row][col]);

    }

    /**
     * Column version of explodeRowNeighbors: explodeVertical runs on the tile's column and on each
     * neighbouring column inside the board, followed by a horizontal shake and the same flashes.
     * Example: on the last column, columns cols - 2 and cols - 1 blast.
     */
    public final void explodeColumnNeighbors(Tile[][] board, Tile cell) {

        int row = cell.row;
        int col = cell.col;

        int cols = this.colCount;

        if (col == 0) {

            explodeVertical(board, board[row][col]);
            explodeVertical(board, board[row][col + 1]);

        } else if (col == cols - 1) {

            explodeVertical(board, board[row][col - 1]);
            explodeVertical(board, board[row][col]);

        } else {

            explodeVertical(board, board[row][col - 1]);
            explodeVertical(board, board[row][col]);
            explodeVertical(board, board[row][col + 1]);

        }

        View boardFrame = this.effects.activity.findViewById(R.id.board_frame);
        View effectBoard = this.effects.activity.findViewById(R.id.effect_board);

        Animation shakingAnimation = this.effects.shakingHorizontalAnimation;

        boardFrame.startAnimation(shakingAnimation);
        effectBoard.startAnimation(shakingAnimation);

        this.effects.addWaveFlash(board[row][col]);

        this.effects.addFlashCross(board[row][col]);

    }

    public final void explodeSquareBomb(Tile[][] board, Tile cell) {

        int row = cell.row;
        int col = cell.col;

        int rows = this.rowCount;
        int cols = this.colCount;

        cell.processed = true;

        View boardFrame = this.effects.activity.findViewById(R.id.board_frame);
        View effectBoard = this.effects.activity.findViewById(R.id.effect_board);

        Animation explodeAnimation = this.effects.explodeAnimation;

        boardFrame.startAnimation(explodeAnimation);
        effectBoard.startAnimation(explodeAnimation);

        this.effects.addCircleFlash(cell, 7.0);

        int x = cell.pixelX;
        int y = cell.pixelY;

        this.effects.addWaveFlash(cell);

        int cellSize = this.effects.cellSize;

        ImageView imageView1 = new ImageView(this.effects.activity);
        imageView1.setImageResource(R.drawable.flash_s_clip);

        // Offset two cells up and left and five cells square, so the image is centred on the
        // tile's cell. Example: cellSize 100 at (300,300) covers 100–600 both ways.
        imageView1.setX(x - (2 * cellSize));
        imageView1.setY(y - (2 * cellSize));

        imageView1.setLayoutParams(new ViewGroup.LayoutParams((5 * cellSize), (5 * cellSize)));

        this.effects.board.addView(imageView1);

        // setImageResource was used, so the clip drawable is read with getDrawable rather than
        // getBackground.
        ClipDrawable clipDrawable1 = (ClipDrawable) imageView1.getDrawable();
        clipDrawable1.setLevel(0);

        int[] level = {0};

        new ClipProgressRunnable(this.effects, level, clipDrawable1, imageView1).run();

        this.effects.addSparkBurst(cell, 5.0f, 0.4f, 900);
        this.effects.addSparkBurst(cell, 4.5f, 0.5f, 850);
        this.effects.addSparkBurst(cell, 4.0f, 0.3f, 800);

        // Eight flash bars flying outwards in all directions
        ImageView imageView2 = new ImageView(this.effects.activity);
        imageView2.setImageResource(R.drawable.flash_bar);

        imageView2.setX(x + (0.5f * cellSize));
        imageView2.setY(y);

        imageView2.setLayoutParams(new ViewGroup.LayoutParams(cellSize / 2, cellSize / 2));
        imageView2.setRotation(45f);

        // Each bar grows four times in 500 ms while fading to 0.1 alpha and flying about three
        // cells out. This one moves right and up.
        imageView2.animate()
                .setDuration(500)
                .x(x + (3.5f * cellSize)).y(y - (3 * cellSize))
                .scaleX(4f).scaleY(4f)
                .alpha(0.1f)
                .setListener(new ParticleEndListener(this.effects, imageView2));

        this.effects.board.addView(imageView2);

        ImageView imageView3 = new ImageView(this.effects.activity);
        imageView3.setImageResource(R.drawable.flash_bar);

        imageView3.setX(x + (0.5f * cellSize));
        imageView3.setY(y + (0.5f * cellSize));

        imageView3.setLayoutParams(new ViewGroup.LayoutParams(cellSize / 2, cellSize / 2));
        imageView3.setRotation(135f);

        imageView3.animate()
                .setDuration(500)
                .x(x + (3.5f * cellSize)).y(y + (3.5f * cellSize))
                .scaleX(4f).scaleY(4f)
                .alpha(0.1f)
                .setListener(new ParticleEndListener(this.effects, imageView3));

        this.effects.board.addView(imageView3);

        ImageView imageView4 = new ImageView(this.effects.activity);
        imageView4.setImageResource(R.drawable.flash_bar);

        imageView4.setX(x);
        imageView4.setY(y + (0.5f * cellSize));

        imageView4.setLayoutParams(new ViewGroup.LayoutParams(cellSize / 2, cellSize / 2));
        imageView4.setRotation(225f);

        imageView4.animate()
                .setDuration(500)
                .x(x - (3 * cellSize)).y(y + (3.5f * cellSize))
                .scaleX(4f).scaleY(4f)
                .alpha(0.1f)
                .setListener(new ParticleEndListener(this.effects, imageView4));

        this.effects.board.addView(imageView4);

        ImageView imageView5 = new ImageView(this.effects.activity);
        imageView5.setImageResource(R.drawable.flash_bar);

        imageView5.setX(x);
        imageView5.setY(y);

        imageView5.setLayoutParams(new ViewGroup.LayoutParams(cellSize / 2, cellSize / 2));
        imageView5.setRotation(315f);

        imageView5.animate()
                .setDuration(500)
                .x(x - (3 * cellSize)).y(y - (3 * cellSize))
                .scaleX(4f).scaleY(4f)
                .alpha(0.1f)
                .setListener(new ParticleEndListener(this.effects, imageView5));

        this.effects.board.addView(imageView5);

        ImageView imageView6 = new ImageView(this.effects.activity);
        imageView6.setImageResource(R.drawable.flash_bar);

        imageView6.setX(x + (0.25f * cellSize));
        imageView6.setY(y - cellSize);

        imageView6.setLayoutParams(new ViewGroup.LayoutParams(cellSize / 2, cellSize / 2));
        imageView6.setRotation(0f);

        // The bars turned to 0, 90, 180 and 270 degrees animate only one axis, so they fly
        // straight up, right, down and left.
        imageView6.animate()
                .setDuration(500)
                .y(y - (3 * cellSize))
                .scaleX(4f).scaleY(4f)
                .alpha(0.1f)
                .setListener(new ParticleEndListener(this.effects, imageView6));

        this.effects.board.addView(imageView6);

        ImageView imageView7 = new ImageView(this.effects.activity);
        imageView7.setImageResource(R.drawable.flash_bar);

        imageView7.setX(x + (0.5f * cellSize));
        imageView7.setY(y + (0.25f * cellSize));

        imageView7.setLayoutParams(new ViewGroup.LayoutParams(cellSize / 2, cellSize / 2));
        imageView7.setRotation(90f);

        imageView7.animate()
                .setDuration(500)
                .x(x + (3.5f * cellSize))
                .scaleX(4f).scaleY(4f)
                .alpha(0.1f)
                .setListener(new ParticleEndListener(this.effects, imageView7));

        this.effects.board.addView(imageView7);

        ImageView imageView8 = new ImageView(this.effects.activity);
        imageView8.setImageResource(R.drawable.flash_bar);

        imageView8.setX(x + (0.25f * cellSize));
        imageView8.setY(y + (0.5f * cellSize));

        imageView8.setLayoutParams(new ViewGroup.LayoutParams(cellSize / 2, cellSize / 2));
        imageView8.setRotation(180f);

        imageView8.animate()
                .setDuration(500)
                .y(y + (3.5f * cellSize))
                .scaleX(4f).scaleY(4f)
                .alpha(0.1f)
                .setListener(new ParticleEndListener(this.effects, imageView8));

        this.effects.board.addView(imageView8);

        ImageView imageView9 = new ImageView(this.effects.activity);
        imageView9.setImageResource(R.drawable.flash_bar);

        imageView9.setX(x);
        imageView9.setY(y + (0.25f * cellSize));

        imageView9.setLayoutParams(new ViewGroup.LayoutParams(cellSize / 2, cellSize / 2));
        imageView9.setRotation(270f);

        imageView9.animate()
                .setDuration(500)
                .x(x - (3 * cellSize))
                .scaleX(4f).scaleY(4f)
                .alpha(0.1f)
                .setListener(new ParticleEndListener(this.effects, imageView9));

        this.effects.board.addView(imageView9);

        this.soundPlayer.play(SoundId.SQUARE_EXPLODE);

        Tile current;

        // Same edge skipping as explodeArea, reaching two cells each way.
        for (int i = row - 2; i <= row + 2; i++) {
            for (int j = col - 2; j <= col + 2; j++) {

                if (i < 0 || i >= rows) {
                    continue;
                }

                if (j < 0 || j >= cols) {
                    continue;
                }

                current = board[i][j];

                if (current.locked) {
                    continue;
                }

                current.matchCount += 1;

                if ((!current.armed) || (current.processed) || (current.consumed)) {
                    continue;
                }

                switch (current.specialType) {
                    case 'H':
                        explodeHorizontal(board, current);
                        break;

                    case 'V':
                        explodeVertical(board, current);
                        break;

                    case 'S':
                        explodeArea(board, current);
                        break;

                    case 'I':
                        explodeSameColor(board, current);
                        break;

                }

            }

        }

    }

    /**
     * Set by updateAnimatingFlag, updateMatchedFlag and updateRefillingFlag in turn. isIdle needs
     * all three false.
     */
    public boolean animating = false;
    public boolean matched = false;
    public boolean refilling = false;

    /**
     * Sets animating when a tile is still moving to its grid place. Resets the flag first, so it
     * stays false when no tile moves. The scan stops at the first hit.
     */
    public final void updateAnimatingFlag(Tile[][] board) {

        this.animating = false;

        for (int row = 0; row < this.rowCount; row++) {
            for (int column = 0; column < this.colCount; column++) {

                if (board[row][column].isAnimating()) {

                    this.animating = true;
                    return;

                }

            }

        }

    }

    /**
     * Sets matched when any tile still has a pending clear count. The scan stops at the first hit.
     */
    public final void updateMatchedFlag(Tile[][] board) {

        this.matched = false;

        for (int row = 0; row < this.rowCount; row++) {
            for (int column = 0; column < this.colCount; column++) {

                if (board[row][column].matchCount != 0) {

                    this.matched = true;
                    return;

                }

            }

        }

    }

    /**
     * Puts every cleared tile (matchCount != 0) back in play above the board. Each column is
     * walked bottom-up, and the n-th cleared tile met is placed at y = -n * cellSize over its
     * column, so the lowest one waits nearest the top edge. Example: cellSize 100 and cleared
     * tiles in rows 1 and 0 give y -100 and -200. Counts and flags are cleared, an armed special
     * turns back to plain, and reset() is called last. newlyAdded is lowered on every tile,
     * cleared or not.
     */
    public final void refillBoard(Tile[][] board) {

        Tile current;

        int x;
        int y;

        int filledRow;

        int cols = this.colCount;
        int rows = this.rowCount;

        int cellSize = this.cellSize;

        for (int column = 0; column < cols; column++) {

            filledRow = 1;

            for (int row = rows - 1; row >= 0; row--) {

                current = board[row][column];

                if (current.newlyAdded) {
                    current.newlyAdded = false;
                }

                if (current.matchCount == 0) {
                    continue;
                }

                // Cleared tiles are stacked above the board to drop back in
                y = -cellSize * filledRow++;
                // x is taken from col, so a parked tile sits exactly over its column whatever its
                // old pixel place was.
                x = current.col * cellSize;

                current.pixelY = y;
                current.pixelX = x;

                // With matchCount at 0, updateMatchedFlag no longer finds a pending clear on this
                // tile.
                current.matchCount = 0;
                current.flagged = false;

                current.breakable = false;

                current.processed = false;

                if (current.armed) {

                    current.armed = false;

                    current.specialType = 'N';
                    current.comboType = 'N';

                    current.targetImage = 0;

                }

                current.reset();

            }

        }

    }

    /**
     * Spreads one hit from a cleared tile to its four orthogonal neighbours. Each neighbour that
     * is breakable and not consumed gets one more on matchCount, diagonals are untouched, and a
     * consumed tile spreads nothing. Each side is bounds-checked, so edge tiles just have fewer
     * neighbours. Counts add: a breakable tile between two cleared tiles ends with 2.
     */
    public final void activateNeighbors(Tile[][] board, Tile tile) {

        if (tile.consumed) {
            return;
        }

        int col = tile.col;
        int row = tile.row;

        int rows = this.rowCount;
        int cols = this.colCount;

        if (row > 0) {

            Tile above = board[row - 1][col];

            if (above.breakable && !above.consumed) {
                above.matchCount += 1;
            }

        }

        if (row < rows - 1) {

            Tile below = board[row + 1][col];

            if (below.breakable && !below.consumed) {
                below.matchCount += 1;
            }

        }

        if (col > 0) {

            Tile left = board[row][col - 1];

            if (left.breakable && !left.consumed) {
                left.matchCount += 1;
            }

        }

        if (col < cols - 1) {

            Tile right = board[row][col + 1];

            if (right.breakable && !right.consumed) {
                right.matchCount += 1;
            }

        }

    }

    /**
     * Drops every pending clear except on processed tiles, then turns each plain tile of the
     * bomb's colour into a special tile. It clears no tile itself. It also sets waiting and
     * restarts timer at 0.
     */
    public final void activateColorBomb(Tile[][] board, Tile cell) {

        this.waiting = true;
        this.timer = 0;
        cell.processed = true;

        int rows = this.rowCount;
        int cols = this.colCount;

        Tile tile;

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {

                tile = board[i][j];

                // Processed tiles, the bomb among them, keep their count, and every other pending
                // clear from this pass is dropped.
                if (!tile.processed) {
                    tile.matchCount = 0;
                }
            }

        }

        this.soundPlayer.play(SoundId.ICE_CREAM_EXPLODE);

        Tile current;

        int target = cell.targetImage;

        // Turn every plain tile of the bomb's colour into a special tile
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < cols; column++) {

                current = board[row][column];

                if (current.locked || current.processed) {
                    continue;
                }

                // Candidates must be fruit, show the bomb's targetImage and not already be armed,
                // so existing specials are left as they are.
                if (current.isFruit() && target == board[row][column].image && !board[row][column].armed) {

                    this.effects.addLightning(cell, board[row][column]);

                    this.effects.addBlueFlash(board[row][column], true);

                    // The combo type comes from the bomb, but the H/V draw is made separately for
                    // each tile, so a 'T' bomb can give a mix of line specials.
                    int comboType = cell.comboType;

                    // Combo type 'T' gives a line blast: 'H' when the random value is above 0.5,
                    // otherwise 'V'. Any other type gives 'S'.
                    if (comboType == 'T') {

                        board[row][column].armed = true;
                        board[row][column].specialType = (Math.random() > 0.5) ? 'H' : 'V';

                    } else {

                        board[row][column].armed = true;
                        board[row][column].specialType = 'S';

                    }

                }

            }

        }

    }

    /**
     * Marks straight runs of three, first down each column and then along each row. Only the first
     * tile of a run must be normal and settled (moveState 0). The other two are compared by colour
     * alone.
     */
    public final void findMatches(Tile[][] board) {

        Tile current;

        Tile second;
        Tile third;

        int i;

        int row;
        int column;

        int rows = this.rowCount;
        int cols = this.colCount;

        for (column = 0; column < cols; column++) {
            // rows - 2 keeps row + 2 inside the board. Example: with 9 rows the last window starts
            // at row 6.
            for (row = 0; row < rows - 2; row++) {

                current = board[row][column];

                if (!current.isFruit() || (current.moveState != 0)) {
                    continue;
                }

                second = board[row + 1][column];
                third = board[row + 2][column];

                if ((current.image != second.image) || (current.image != third.image)) {
                    continue;
                }

                // Longer runs are found by overlapping windows. matchCount stays at 1, but
                // activateNeighbors runs again for the shared tiles. In a vertical run on rows
                // 0–3, rows 1 and 2 spread twice, so a breakable tile beside row 1 ends with 2.
                for (i = 0; i <= 2; i++) {
                    // Assignment, not +=, so a run tile ends at 1 even if activateNeighbors raised
                    // it earlier in this scan.
                    board[row + i][column].matchCount = 1;
                    activateNeighbors(board, board[row + i][column]);
                }

            }

        }

        // The row pass runs after the column pass. A tile in both a column run and a row run stays
        // at 1 but spreads to its neighbours once per window.
        for (row = 0; row < rows; row++) {
            for (column = 0; column < cols - 2; column++) {

                current = board[row][column];

                if (!current.isFruit() || (current.moveState != 0)) {
                    continue;
                }

                second = board[row][column + 1];
                third = board[row][column + 2];

                if ((current.image != second.image) || (current.image != third.image)) {
                    continue;
                }

                for (i = 0; i <= 2; i++) {
                    board[row][column + i].matchCount = 1;
                    activateNeighbors(board, board[row][column + i]);
                }

            }

        }

    }

    /**
     * activateColorBomb sets waiting and zeroes timer, and isIdle returns false while waiting is
     * true.
     */
    public boolean waiting = false;
    public int timer = 0;

    /**
     * fillBoard calls scan on it after new images are dealt.
     */
    public final HintFinder hintFinder = new HintFinder();
    /**
     * Ice overlays indexed [row][column]. collapse clears the iceViews2 view when a cell drops
     * from two layers, and the iceViews view otherwise.
     */
    public ImageView[][] iceViews, iceViews2, advanceViews;
    public int swapRow1, swapCol1, swapRow2, swapCol2, comboCount;
    public boolean swapPending, moving, hintRequested;

    /** Nothing moves, falls, waits or is about to clear: the board takes a touch. */
    public final boolean isIdle() {
        return !moving && !animating && !matched && !refilling && !waiting && !swapPending;
    }

    /**
     * Ends a clearing pass: a tile that stays (a cookie with layers left, a new special) may be
     * cleared again later, each tile that goes breaks one ice layer of its cell, and the going tiles
     * are lifted out of their columns.
     */
    public final void collapse(Tile[][] board) {
        for (int row = 0; row < this.rowCount; row++) {
            for (int column = 0; column < this.colCount; column++) {
                Tile tile = board[row][column];
                // Only tiles with a pending clear, an image and some ice break a layer. The
                // post-decrement tests the old count: 2 layers pick iceViews2 and leave 1, 1 layer
                // picks iceViews and leaves 0, and any other count also picks iceViews. Setting
                // resource 0 removes that overlay's background.
                if (tile.matchCount == 0) {
                    tile.cleared = false;
                } else if (tile.image != 0 && tile.iceLayers > 0) {
                    (tile.iceLayers-- == 2 ? this.iceViews2 : this.iceViews)[row][column].setBackgroundResource(0);
                }
            }
        }
        // Ice is broken before the lift, while each tile still stands in the cell its overlay
        // index names.
        collapseColumns(board);
    }

    /** No move is left: BoardStateController shrinks the plain fruits and then calls fillBoard. */
    public final void shuffle(Tile[][] board) {
        this.context.postEvent(GameEvent.SHUFFLE);
    }

    /** Gives each plain fruit a new image, grows it back in and looks for a move again. */
    public final void fillBoard(Tile[][] board) {
        for (Tile[] line : board) {
            for (Tile tile : line) {
                // Armed specials, non-fruit and unswappable tiles keep their images.
                if (tile.isSwappable() && tile.isFruit() && !tile.armed) {
                    tile.randomize();
                    tile.init();
                }
            }
        }
        // The scan runs only after the whole board is dealt, so it sees the final images.
        this.hintFinder.scan(board);
    }

    /** A matched tile in a lock breaks the lock and stays, free to move. */
    public final void releaseLinked(ImageView lock, Tile tile) {
        lock.setBackgroundResource(0);
        // Clearing blocking frees the tile for collapseColumns and dropCells, and zeroing
        // matchCount keeps it from being lifted and refilled as a cleared tile.
        tile.linked = false;
        tile.blocking = false;
        tile.matchCount = 0;
    }

}
