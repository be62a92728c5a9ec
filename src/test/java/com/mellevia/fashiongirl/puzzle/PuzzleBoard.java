package com.mellevia.fashiongirl.puzzle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.mellevia.fashiongirl.R;

import java.time.Duration;

import app.game.board.BoardFragment;
import core.GameContext;
import puzzle.board.BoardModel;
import puzzle.state.BoardStateController;
import tiles.Tile;
import tiles.TileImages;

/**
 * The parts of a running puzzle board, for the board and the job tests. Boards are painted with
 * letters: a-d a background that has no line, x a fifth image that only lines up where a test puts it.
 */
class PuzzleBoard {
    GameContext engine;
    BoardStateController state;
    BoardModel model;
    Tile[][] tiles;

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the intro of the activity's board run and takes the board's parts. */
    PuzzleActivity play(PuzzleActivity activity) {
        idle(4000);
        engine = ((BoardFragment) activity.getFragmentManager().findFragmentByTag("content")).engine;
        state = (BoardStateController) engine.controllers.get(0);
        model = state.boardModel;
        tiles = state.tiles;
        assertEquals(2, state.phase);
        return activity;
    }

    /** Paints the listed rows from the top, the rest of the board a line-free background, and clears every mark. */
    void paint(String... rows) {
        for (int row = 0; row < tiles.length; row++) {
            for (int col = 0; col < tiles[row].length; col++) {
                Tile tile = tiles[row][col];
                char c = row < rows.length && col < rows[row].length() ? rows[row].charAt(col) : '.';
                if (tile.hole) {
                    continue;
                }
                tile.image = TileImages.IMAGES[c == 'x' ? 4 : (row + 2 * col) % 4];
                tile.armed = tile.blocking = tile.breakable = tile.linked = tile.merged = tile.cleared = tile.processed = false;
                tile.matchCount = tile.layers = 0;
                tile.specialType = tile.comboType = 'N';
            }
        }
        model.hintFinder.scan(tiles);
    }

    /** Swipes the tile at row, col one step left on the board's grid, as a finger does. */
    void swipeLeft(int row, int col) {
        View grid = engine.activity.findViewById(R.id.fruit_board);
        float size = engine.tileSize;
        float x = col * size + size / 2;
        float y = row * size + size / 2;
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - 60, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x - 60, y, 0));
    }
}
