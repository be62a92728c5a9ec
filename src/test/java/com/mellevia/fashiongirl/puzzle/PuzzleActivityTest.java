/*
 * Plays the puzzle screen end to end: open() follows the started intents from the splash screen to
 * the home screen, then through the game banner to PuzzleActivity. It hands that activity to
 * PuzzleBoard.play, which waits out the intro and takes the engine, config and tiles, then paints
 * a board whose only line is made by swiping row 1, column 5 left. Tests change config fields such
 * as goal and moves before the swipe, then advance the clock with PuzzleBoard.idle so that moves,
 * scoring and the result can play out. Results are read from config, the on-screen texts and the
 * points in "myPref".
 */
package com.mellevia.fashiongirl.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mellevia.fashiongirl.GameActivity;
import com.mellevia.fashiongirl.R;
import com.mellevia.fashiongirl.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.game.board.ResultFragment;
import core.BaseController;
import engine.GameEvent;
import levels.BoardConfig;

/** The puzzle as a player meets it: swipes on the board, a level won or lost, the back button. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleActivityTest {
    /**
     * One helper serves every open(); each call rebinds its engine and tiles, as
     * backLeavesThePuzzle opens twice.
     */
    final PuzzleBoard board = new PuzzleBoard();
    PuzzleActivity activity;
    BoardConfig config;

    /**
     * Opens the puzzle from the home screen's game button, on a board where moving the x in
     * column 5 of row 1 one step left lines up three.
     */
    void open() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The home screen is built from the intent the splash screen started, as a launch would
        // build it.
        GameActivity home = Robolectric.buildActivity(GameActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        home.findViewById(R.id.playGameBanner).performClick();
        // 100 ms lets the banner click's posted start of the puzzle run.
        PuzzleBoard.idle(100);
        activity = board.play(Robolectric.buildActivity(PuzzleActivity.class, shadowOf(home).getNextStartedActivity()).setup().get());
        config = board.engine.config;
        // Row 0 is all background; row 1 has x at columns 2, 3 and 5, so moving column 5 left to
        // column 4 makes x at 2, 3 and 4.
        board.paint("", "..xx.x...");
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    int points() {
        return activity.getSharedPreferences("myPref", Context.MODE_PRIVATE).getInt("user_points", 0);
    }

    @Test
    public void aSwipeThatLinesUpThreeClearsThemScoresAndUsesAMove() {
        open();
        int moves = config.moves;
        board.swipeLeft(1, 5);
        PuzzleBoard.idle(300);
        assertEquals("Moves " + (moves - 1), text(R.id.txt_moves));
        // Clearing the three tiles must score at least 30, and the score text must show the same
        // value.
        assertTrue(config.score >= 30);
        assertEquals("Score " + config.score, text(R.id.txt_score));
    }

    @Test
    public void aWonLevelShowsTheResultWhoseButtonAddsATenthOfTheScoreToThePoints() {
        open();
        // A goal of 30 is met by the single line, and with 2 moves one move is left for the bonus;
        // 8000 ms lets the win and the result play out.
        config.goal = 30;
        config.moves = 2;
        board.swipeLeft(1, 5);
        PuzzleBoard.idle(8000);
        assertTrue(activity.getFragmentManager().findFragmentByTag("content") instanceof ResultFragment);
        assertEquals("Score " + config.score, text(R.id.txt_score));
        activity.findViewById(R.id.btn_collect).performClick();
        PuzzleBoard.idle(100);
        // The collect button adds a tenth of the score, using integer division, so a score of 55
        // gives 5 points.
        assertEquals(config.score / 10, points());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSkipButtonShownAtTheWinScoresTheMovesLeftAndEndsTheBonus() {
        open();
        config.goal = 30;
        config.moves = 6;
        View skip = activity.findViewById(R.id.btn_skip);
        // An array, so the anonymous controller can store the score at the moment of the win.
        int[] scoreAtWin = new int[1];
        // the bonus is played out in one step of the host's clock: tap skip as the win is posted
        board.engine.addController(new BaseController() {
            @Override
            public void handleEvent(GameEvent event) {
                if (event == GameEvent.PLAYER_REACH_TARGET) {
                    assertEquals(View.VISIBLE, skip.getVisibility());
                    scoreAtWin[0] = config.score;
                    // Skip is tapped while the win event is handled, before the bonus can spend
                    // the moves.
                    skip.performClick();
                    assertEquals(0, config.moves);
                }
            }
        });
        board.swipeLeft(1, 5);
        PuzzleBoard.idle(8000);
        // 6 moves less the swipe leaves 5, and skip scores each at 10, so the score at the win
        // rises by 50.
        assertEquals(scoreAtWin[0] + 5 * 10, config.score);
        assertTrue(activity.getFragmentManager().findFragmentByTag("content") instanceof ResultFragment);
    }

    @Test
    public void aLostLevelGoesHomeWithNoPoints() {
        open();
        // One move, spent on a line worth less than the goal, loses the level.
        config.moves = 1;
        board.swipeLeft(1, 5);
        PuzzleBoard.idle(8000);
        assertEquals(0, config.moves);
        assertTrue(config.score > 0 && config.score < config.goal);
        // A loss shows no result fragment, finishes the activity and adds no points.
        assertFalse(activity.getFragmentManager().findFragmentByTag("content") instanceof ResultFragment);
        assertTrue(activity.isFinishing());
        assertEquals(0, points());
    }

    @Test
    public void backLeavesThePuzzle() {
        open();
        activity.findViewById(R.id.btn_back).performClick();
        PuzzleBoard.idle(100);
        assertTrue(activity.isFinishing());

        // A fresh open gives a new activity, so the system back path is checked apart from the
        // button.
        open();
        activity.onBackPressed();
        PuzzleBoard.idle(100);
        assertTrue(activity.isFinishing());
    }
}
