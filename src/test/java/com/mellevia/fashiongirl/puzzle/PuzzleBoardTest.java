/*
 * Tests the board rules directly. open() puts a BoardFragment for a chosen level into
 * PuzzleActivity, and the inherited play takes the engine, state, model and tiles once the intro
 * has run. Each test paints the board with the inherited paint and then either calls BoardModel
 * methods itself or uses tick(). tick() snaps the tiles to their cells and runs one 16 ms update
 * of each controller, so matches, specials and obstacles resolve as they do in play. open()
 * rebinds the fields, so each test calls it first; outcomes are read straight from Tile fields,
 * the model's views and the count of images.
 */
package com.mellevia.fashiongirl.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ImageView;

import com.mellevia.fashiongirl.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.game.board.BoardFragment;
import core.BaseController;
import effects.EffectPlayer;
import engine.GameEvent;
import tiles.Tile;
import tiles.TileImages;

/**
 * The board rules as BoardFragment joins them: a level from data.xml is played by
 * BoardStateController on BoardModel, on boards painted as PuzzleBoard says.
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleBoardTest extends PuzzleBoard {

    /** Opens the puzzle on a level and lets its intro run, so the board is in play. */
    PuzzleActivity open(int level) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The activity starts on its own content, which replaceContent swaps for a board whose
        // "LEVEL" argument selects the level.
        PuzzleActivity activity = Robolectric.buildActivity(PuzzleActivity.class).setup().get();
        BoardFragment board = new BoardFragment();
        Bundle args = new Bundle();
        args.putInt("LEVEL", level);
        board.setArguments(args);
        activity.replaceContent(board);
        return play(activity);
    }

    /** Puts every tile on its cell and runs one tick of every controller. */
    void tick() {
        for (Tile[] line : tiles) {
            for (Tile tile : line) {
                tile.pixelX = tile.col * engine.tileSize;
                tile.pixelY = tile.row * engine.tileSize;
            }
        }
        // The controllers update in list order, and the state controller comes first.
        for (BaseController controller : engine.controllers) {
            controller.update(16);
        }
    }

    Tile special(int row, int col, char type) {
        Tile tile = tiles[row][col];
        // Arming the tile and giving it a type makes it a special for the explode calls; the tests
        // use H, V, S and I.
        tile.armed = true;
        tile.specialType = type;
        return tile;
    }

    /** The tile is drawn in full: its view opaque, its image's own alpha left at 255. */
    static void assertDrawn(Tile tile) {
        assertEquals(1, tile.view.getAlpha(), 0);
        // An alpha delta of 0 needs an exact 1, so a fade left part way fails.
        assertEquals(255, tile.view.getImageAlpha());
    }

    int count(int image) {
        int n = 0;
        for (Tile[] line : tiles) {
            for (Tile tile : line) {
                n += tile.image == image ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void everyLevelOfDataXmlBuildsItsBoard() {
        // The obstacle image each of levels 1 to 4 must show somewhere on its board, in level
        // order.
        int[] obstacles = {R.drawable.cookie, R.drawable.starfish, R.drawable.icecream, R.drawable.cookie};
        for (int level = 1; level <= 4; level++) {
            open(level);
            assertEquals(level, engine.config.level);
            // The goal must be above 30 points per move, and star2 above the goal.
            assertTrue(engine.config.goal > 30 * engine.config.moves && engine.config.star2 > engine.config.goal);
            assertEquals(9, tiles.length);
            assertTrue(count(obstacles[level - 1]) > 0);
        }
    }

    @Test
    public void findsLinesOfThreeAndHitsBreakableNeighbours() {
        open(1);
        // A vertical line in column 4 over rows 1 to 3 meets a horizontal one in row 3 over
        // columns 2 to 4 at (3,4); the breakable (4,2) under the line is hit as well.
        paint(".........", "....x....", "....x....", "..xxx....");
        tiles[4][2].breakable = true;
        model.findMatches(tiles);
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                boolean inLine = row == 3 && col >= 2 && col <= 4 || col == 4 && row >= 1 && row <= 3;
                // The message names the cell as row,col, so a failure points to the tile.
                assertEquals(row + "," + col, inLine || row == 4 && col == 2, tiles[row][col].matchCount > 0);
            }
        }
    }

    @Test
    public void fourMakesAStripedTileFiveAnIceCreamAndAnLOrTAStar() {
        open(1);
        // Four in row 2 (columns 5 to 8), five in row 5 (columns 1 to 5), and an L of column 6
        // (rows 6 to 8) with row 8 (columns 4 to 6).
        paint(".........", ".........", ".....xxxx", ".........", ".........", ".xxxxx...", "......x..", "......x..", "....xxx..");
        tick();
        assertEquals('V', tiles[2][7].specialType);
        assertTrue(tiles[2][7].armed);
        assertEquals('I', tiles[5][3].specialType);
        assertEquals(R.drawable.icecream, tiles[5][3].image);
        assertEquals('S', tiles[8][6].specialType);
        assertTrue(tiles[8][6].armed);
    }

    @Test
    public void specialsBlastTheirRowColumnSquareOrColourAndSetOffOtherSpecials() {
        open(1);
        paint();
        Tile stripedRow = special(4, 4, 'H');
        Tile stripedColumn = special(4, 6, 'V');
        // The H at (4,4) blasts row 4, which sets off the V at (4,6) and so clears column 6 too;
        // (3,4) lies on neither.
        model.explodeHorizontal(tiles, stripedRow);
        for (int i = 0; i < 9; i++) {
            assertTrue(tiles[4][i].matchCount > 0);
            assertTrue(tiles[i][6].matchCount > 0);
        }
        assertEquals(0, tiles[3][4].matchCount);

        paint();
        // S blasts the 3x3 square around (4,4): (3,3) and (5,5) are hit once, while (2,4), two
        // rows up, is not.
        model.explodeArea(tiles, special(4, 4, 'S'));
        assertEquals(1, tiles[3][3].matchCount);
        assertEquals(1, tiles[5][5].matchCount);
        assertEquals(0, tiles[2][4].matchCount);

        paint("x.......x", ".........", "....x....");
        Tile iceCream = special(6, 6, 'I');
        // Targeting image 4, the x, so the ice cream hits each x at (0,0), (0,8) and (2,4) but no
        // background tile.
        iceCream.targetImage = TileImages.IMAGES[4];
        model.explodeSameColor(tiles, iceCream);
        assertEquals(1, tiles[0][0].matchCount);
        assertEquals(1, tiles[0][8].matchCount);
        assertEquals(1, tiles[2][4].matchCount);
        assertEquals(0, tiles[1][1].matchCount);
    }

    @Test
    public void bouncesEndAndAnIceCreamsPopLeavesNoViewBehind() {
        open(1);
        paint();
        ImageView view = new ImageView(engine.activity);
        model.effects.board.addView(view);
        EffectPlayer.bounceTwice(view);
        idle(1000);
        // Setting scaleY after each bounce has had its time, and finding it kept, shows no
        // animation still runs.
        view.setScaleY(0.5f);
        idle(1000);
        assertEquals(0.5f, view.getScaleY(), 0);
        EffectPlayer.bounceOnce(view);
        idle(500);
        view.setScaleY(0.5f);
        idle(1000);
        assertEquals(0.5f, view.getScaleY(), 0);

        int views = model.effects.board.getChildCount();
        model.effects.playTileEffect(special(4, 4, 'I'));
        idle(2000);
        // The views that the ice cream's pop adds are all removed within 2000 ms.
        assertEquals(views, model.effects.board.getChildCount());
    }

    @Test
    public void clearedTilesFallOutOfTheColumnAndNewOnesDropIn() {
        open(1);
        paint();
        Tile above = tiles[3][4];
        Tile cleared = tiles[4][4];
        cleared.matchCount = 1;
        cleared.view.setAlpha(0f); // faded out by its clear
        // The cleared tile at (4,4) drops out: the tile above moves down into row 4, and the
        // cleared one is reused at the top, starting one tile above the board.
        model.collapse(tiles);
        model.refillBoard(tiles);
        assertSame(above, tiles[4][4]);
        assertEquals(4, above.row);
        assertSame(cleared, tiles[0][4]);
        assertEquals(-engine.tileSize, cleared.pixelY);
        assertEquals(0, cleared.matchCount);
        cleared.image = TileImages.IMAGES[4];
        // With moving set and the clock run, the reused tile falls to pixelY 0 and is faded back
        // in full.
        model.moving = true;
        idle(1000);
        assertEquals(0, cleared.pixelY);
        assertEquals(4 * engine.tileSize, above.pixelY);
        assertDrawn(cleared);
    }

    @Test
    public void aReshuffleGrowsEveryFruitBackInFull() {
        open(1);
        // After a shuffle, 2500 ms is enough for every tile to grow back to full alpha.
        model.shuffle(tiles);
        idle(2500);
        for (Tile[] line : tiles) {
            for (Tile tile : line) {
                assertDrawn(tile);
            }
        }
    }

    @Test
    public void cookiesLoseALayerPerHitAndCrackersBurst() {
        open(1);
        // The line in row 4 (columns 2 to 4) sits above the cookie at (5,3) and below the cracker
        // at (3,2).
        paint(".........", ".........", ".........", ".........", "..xxx....");
        Tile cookie = tiles[5][3];
        cookie.image = R.drawable.cookie;
        cookie.blocking = cookie.breakable = true;
        cookie.layers = 2;
        Tile cracker = tiles[3][2];
        cracker.image = R.drawable.cracker;
        cracker.breakable = true;
        tick();
        assertSame(cookie, tiles[5][3]);
        // One hit takes one of the cookie's two layers, and it stays in place and blocking; the
        // cracker bursts in a single hit.
        assertEquals(1, cookie.layers);
        assertTrue(cookie.blocking);
        assertEquals(0, count(R.drawable.cracker));

        // With no layers left, a match removes the cookie and lifts its block.
        cookie.layers = 0;
        cookie.matchCount = 1;
        tick();
        assertFalse(cookie.blocking);
        assertEquals(0, count(R.drawable.cookie));
    }

    @Test
    public void iceBreaksLayerByLayerUnderClearedTiles() {
        open(3);
        // Level 3 puts two ice layers under (2,2), and the line in row 2 (columns 2 to 4) covers
        // it.
        paint(".........", ".........", "..xxx....");
        Tile iced = tiles[2][2];
        assertEquals(2, iced.iceLayers);
        tick();
        // One clear removes one ice layer: the view of the second layer loses its background, and
        // the first keeps its own.
        assertEquals(1, tiles[2][2].iceLayers);
        assertNull(model.iceViews2[2][2].getBackground());
        assertTrue(model.iceViews[2][2].getBackground() != null);
    }

    @Test
    public void aMatchedLockBreaksAndItsTileStays() {
        open(4);
        // In level 4 the line in row 6 (columns 1 to 3) runs through the lock at (6,2).
        paint(".........", ".........", ".........", ".........", ".........", ".........", ".xxx.....");
        Tile locked = tiles[6][2];
        locked.linked = locked.blocking = true;
        tick();
        // The lock breaks in place: the tile is not cleared or moved, and is no longer linked or
        // blocking.
        assertSame(locked, tiles[6][2]);
        assertFalse(locked.linked);
        assertFalse(locked.blocking);
        assertNull(model.advanceViews[7][2].getBackground());
    }

    @Test
    public void aStarfishIsCollectedOnAnArrowOnlyAndHolesTakeNoBlast() {
        open(2);
        paint();
        tiles[4][1].image = R.drawable.starfish;
        model.explodeHorizontal(tiles, special(4, 0, 'H'));
        // The blast hits the starfish at (4,1) but skips the hole at (4,3), and the starfish is
        // still there after the tick.
        assertEquals(1, tiles[4][1].matchCount);
        assertTrue(tiles[4][3].hole);
        assertEquals(0, tiles[4][3].matchCount);
        tick();
        assertEquals(R.drawable.starfish, tiles[4][1].image);

        // A starfish on the bottom row at (8,1) is taken within two ticks, which leaves only the
        // one at (4,1).
        tiles[8][1].image = R.drawable.starfish;
        tick();
        tick();
        assertEquals(1, count(R.drawable.starfish));
    }

    /** The events the controllers are handed from now on. */
    ArrayList<GameEvent> record() {
        ArrayList<GameEvent> events = new ArrayList<>();
        // A controller added to the engine is handed every later event, which is collected here.
        engine.addController(new BaseController() {
            @Override
            public void handleEvent(GameEvent event) {
                events.add(event);
            }
        });
        return events;
    }

    @Test
    public void aMatchingSwapUsesAMoveAndTheGoalEndsTheLevelOnceTheBoardIsQuiet() {
        open(1);
        ArrayList<GameEvent> events = record();
        int moves = engine.config.moves;
        // The goal is already met, so the win waits only on the swap settling: 1900 ms uses the
        // move but shows no win, and 200 ms more brings it.
        engine.config.score = engine.config.goal;
        engine.postEvent(GameEvent.PLAYER_SWAP);
        idle(1900);
        assertEquals(moves - 1, engine.config.moves);
        assertFalse(events.contains(GameEvent.PLAYER_REACH_TARGET));
        idle(200);
        assertTrue(events.contains(GameEvent.PLAYER_REACH_TARGET));
    }

    @Test
    public void withNoMoveLeftASwipeIsNotPlayedAndTheLevelEnds() {
        open(1);
        // The same board as in the activity tests, but at 0 moves: the swipe leaves the tile and
        // the score alone, and the level ends out of moves with no win.
        paint("", "..xx.x...");
        Tile swiped = tiles[1][5];
        ArrayList<GameEvent> events = record();
        engine.config.moves = 0;
        swipeLeft(1, 5);
        idle(300);
        assertSame(swiped, tiles[1][5]);
        assertEquals(0, engine.config.score);
        assertTrue(events.contains(GameEvent.PLAYER_OUT_OF_MOVE));
        assertFalse(events.contains(GameEvent.PLAYER_REACH_TARGET));
    }
}
