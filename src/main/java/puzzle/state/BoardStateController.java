/*
 * Runs a match-three board. handleEvent turns touches, swipes and booster presses into tile swaps,
 * combo flags and phase changes. update advances the current phase on each tick: it matches, fires
 * and creates special tiles, clears tiles, then collapses and refills the board. The two methods
 * share the phase and phaseTimer fields and the board model's flags (swapPending, moving, matched,
 * refilling, hintRequested, comboCount), which carry a swipe from handleEvent into the next update
 * ticks. start must run before updates, because it sets introStep and slides the board frame in,
 * and boardModel must be assigned before any play event or tick reads it.
 */
package puzzle.state;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mellevia.fashiongirl.R;
import com.mellevia.fashiongirl.puzzle.PuzzleActivity;

import app.game.board.ResultFragment;
import effects.EffectPlayer;
import effects.ShrinkEndListener;
import core.BaseController;
import core.GameContext;
import engine.GameEvent;
import engine.TouchInput;
import levels.BoardConfig;
import puzzle.board.BoardEffects;
import puzzle.board.BoardModel;
import sound.SoundId;
import sound.SoundPlayer;
import tiles.Tile;
import util.Ordinals;

/**
 * Overrides the BaseController hooks resetTiles, handleEvent, update and start, and adds
 * slideOutBoard for the exit phases.
 */
public final class BoardStateController extends BaseController {
   /**
    * Grid indexed [row][col]. Touch handlers find a cell by integer division of the down point,
    * with row = downY / tileSize and col = downX / tileSize.
    */
   public final Tile[][] tiles;
   public final GameContext context;
   public final int rowCount;
   public final int columnCount;
   public final int tileSize;
   public final TouchInput input;
   public final FrameAnimator frameAnimator;
   public final BoardEffects boardEffects;
   public final SoundPlayer soundPlayer;
   public final Button skipButton;
   /**
    * handleEvent accepts play input only while this is 2, and sets it to other values for banners,
    * boosters and endings. update switches on Ordinals.ordinal(phase), so the case it runs is
    * whatever that mapping returns for this value.
    */
   public int phase;
   /**
    * Sum of elapsed time used by the timed cases in update. It is cast to int when stored and
    * reset to 0 at each step.
    */
   public int phaseTimer;
   /**
    * Intro progress read by update's first case. start sets it to 1, the first wait moves it to 2,
    * and the second wait ends the intro.
    */
   public int introStep;
   /**
    * Board logic shared with update. It holds the swap record, the moving, matched, refilling and
    * animating flags, the combo counter, the wait timer and the hint finder.
    */
   public BoardModel boardModel;

   /**
    * tiles is kept by reference. The activity must be a PuzzleActivity whose layout already holds
    * btn_skip. boardModel is not set here and must be assigned before play events or updates read
    * it.
    */
   public BoardStateController(GameContext context, Tile[][] tiles) {
      // Sizes are copied from config and context once, so rowCount, columnCount and tileSize stay
      // fixed for this controller's life. The frame animator and board effects are both built from
      // this same context.
      this.context = context;
      PuzzleActivity puzzleActivity = (PuzzleActivity) context.activity;
      this.tiles = tiles;
      BoardConfig config = context.config;
      this.rowCount = config.rows;
      this.columnCount = config.columns;
      this.tileSize = context.tileSize;
      this.input = context.input;
      this.frameAnimator = new FrameAnimator(context);
      this.boardEffects = new BoardEffects(context);
      this.soundPlayer = puzzleActivity.soundPlayer;
      this.skipButton = puzzleActivity.findViewById(R.id.btn_skip);
   }

   @Override
   public final void resetTiles() {
      for (int row = 0; row < this.rowCount; row++) {
         for (int col = 0; col < this.columnCount; col++) {
            this.tiles[row][col].reset();
         }
      }
   }

   /**
    * Handles one game event. Touch, swipe and booster-toggle events act only while phase is 2 and
    * the model is idle. End, combo and shuffle events act at once, whatever the phase.
    */
   @Override
   public final void handleEvent(GameEvent event) {
      int size = this.tileSize;
      Tile[][] board = this.tiles;
      TouchInput touch = this.input;
      SoundId sweep = SoundId.SWEEP1;
      FrameAnimator frame = this.frameAnimator;
      SoundPlayer sounds = this.soundPlayer;
      switch (event) {
      case TOUCH_DOWN: {
         // Touch down on a tile
         if (this.phase == 2 && this.boardModel.isIdle()) {
            // Integer division maps pixels to a cell. With tileSize 60, a press at (130, 200)
            // marks row 3, col 2 as pressed.
            int col = touch.downX / size;
            board[touch.downY / size][col].pressed = true;
         }
         break;
      }
      case TOUCH_UP: {
         // Touch released
         if (this.phase != 2 || !this.boardModel.isIdle()) {
            return;
         }
         // The release clears the pressed flag on the cell under the down point, not under the
         // point where the finger lifted.
         int col = touch.downX / size;
         board[touch.downY / size][col].pressed = false;
         break;
      }
      case SWIPE: {
         // Swipe: a move of more than 50 px picks the neighbouring tile to swap with
         if (this.phase != 2 || !this.boardModel.isIdle()) {
            return;
         }
         // dx is the down point minus the move point, so a negative dx means the finger went
         // right. The horizontal test wins, and the vertical one runs only when dx lies within 50
         // either way.
         int downX = touch.downX;
         int col = downX / size;
         int downY = touch.downY;
         int row = downY / size;
         int dx = downX - touch.moveX;
         int targetCol;
         int targetRow;
         // Example: down x 130 and move x 200 give dx = -70, so the target is col + 1. On the last
         // column the swipe is dropped with no change.
         if (dx < -50) {
            if (col >= this.columnCount - 1) {
               return;
            }
            targetCol = col + 1;
            targetRow = row;
         } else if (dx <= 50) {
            // dy > 50 means the finger went up, so the target is row - 1. dy < -50 means it went
            // down, so the target is row + 1. A move within 50 in both directions is not a swipe
            // and returns.
            int dy = downY - touch.moveY;
            if (dy > 50) {
               if (row <= 0) {
                  return;
               }
               targetRow = row - 1;
            } else {
               if (dy >= -50 || row >= this.rowCount - 1) {
                  return;
               }
               targetRow = row + 1;
            }
            targetCol = col;
         } else {
            // dx > 50 means the finger went left, so the target is col - 1, unless the tile is
            // already in column 0.
            if (col <= 0) {
               return;
            }
            targetCol = col - 1;
            targetRow = row;
         }

         // Both cells must be swappable. Otherwise nothing is flagged, swapped or recorded.
         if (board[row][col].isSwappable() && board[targetRow][targetCol].isSwappable()) {
            BoardModel model = this.boardModel;
            Tile first = board[row][col];
            Tile second = board[targetRow][targetCol];
            // Combinations of two special tiles
            combos: {
               // Both tiles must already be armed specials. If not, only the single
               // ice-cream-with-fruit cases below apply.
               if (first.armed && second.armed) {
                  char type = first.specialType;
                  if (type == 'H') {
                     char other = second.specialType;
                     if (other != 'H') {
                        if (other == 'V') {
                           // H with V: both fire and no comboType is set, so each runs its own
                           // line blast in update.
                           first.matchCount++;
                           second.matchCount++;
                        } else if (other == 'I') {
                           first.matchCount++;
                           second.matchCount++;
                           first.consumed = true;
                           second.comboType = 'T';
                           second.targetImage = first.image;
                        } else if (other == 'S') {
                           // H with S: only the H tile is marked and the S tile is consumed.
                           // comboType 'G' makes update call explodeRowNeighbors on the H tile.
                           first.matchCount++;
                           second.consumed = true;
                           first.comboType = 'G';
                        }
                     } else {
                        // H with H: both fire. first gets comboType 'R', which makes update run a
                        // vertical blast from it instead of a horizontal one, while second keeps
                        // its horizontal blast.
                        first.matchCount++;
                        second.matchCount++;
                        first.comboType = 'R';
                     }
                  } else if (type == 'V') {
                     char other = second.specialType;
                     if (other != 'H') {
                        if (other == 'V') {
                           // V with V: both fire. second gets 'R', so update runs a horizontal
                           // blast from it while first keeps its vertical one.
                           first.matchCount++;
                           second.matchCount++;
                           second.comboType = 'R';
                        } else if (other == 'I') {
                           first.matchCount++;
                           second.matchCount++;
                           first.consumed = true;
                           second.comboType = 'T';
                           second.targetImage = first.image;
                        } else if (other == 'S') {
                           // V with S: the V tile fires with 'G', which update turns into
                           // explodeColumnNeighbors, and the S tile is consumed.
                           first.matchCount++;
                           second.consumed = true;
                           first.comboType = 'G';
                        }
                     } else {
                        // V with H: both fire with no comboType.
                        first.matchCount++;
                        second.matchCount++;
                     }
                  } else if (type == 'S') {
                     char other = second.specialType;
                     // S with H or V: the striped partner fires with 'G' and the S tile is
                     // consumed. This mirrors the H/V-with-S cases with the roles swapped.
                     if (other == 'H') {
                        second.matchCount++;
                        first.consumed = true;
                        second.comboType = 'G';
                     } else if (other == 'I') {
                        first.matchCount++;
                        second.matchCount++;
                        first.consumed = true;
                        second.comboType = 'S';
                        second.targetImage = first.image;
                     } else if (other == 'S') {
                        // S with S: first gets 'B', which makes update call explodeSquareBomb, and
                        // second is consumed.
                        first.matchCount++;
                        second.consumed = true;
                        first.comboType = 'B';
                     } else if (other == 'V') {
                        second.matchCount++;
                        first.consumed = true;
                        second.comboType = 'G';
                     }
                  } else if (type == 'I') {
                     char other = second.specialType;
                     if (other != 'H') {
                        if (other == 'I') {
                           first.matchCount++;
                           second.matchCount++;
                           first.comboType = 'M';
                           second.consumed = true;
                           break combos;
                        }
                        if (other == 'S') {
                           first.matchCount++;
                           second.matchCount++;
                           second.consumed = true;
                           first.comboType = 'S';
                           first.targetImage = second.image;
                           break combos;
                        }
                        if (other != 'V') {
                           break combos;
                        }
                     }
                     first.matchCount++;
                     second.matchCount++;
                     second.consumed = true;
                     first.comboType = 'T';
                     first.targetImage = second.image;
                  }
               } else if (first.specialType == 'I' && second.isFruit()) {
                  first.matchCount++;
                  second.matchCount++;
                  first.targetImage = second.image;
               } else if (second.specialType == 'I' && first.isFruit()) {
                  first.matchCount++;
                  second.matchCount++;
                  second.targetImage = first.image;
               }
            }

            // The coordinates are recorded for two later uses in update. The same two cells are
            // swapped back if no match forms, and the four-in-a-row check uses them to place the
            // new special on a swapped cell.
            BoardModel.swapCells(board, board[row][col], board[targetRow][targetCol]);
            model.swapCol1 = col;
            model.swapRow1 = row;
            model.swapCol2 = targetCol;
            model.swapRow2 = targetRow;
            // swapPending holds the move until update judges it. moving lets update step tile
            // animations. hintRequested makes update post START_HINT once the board settles.
            model.swapPending = true;
            model.moving = true;
            model.hintRequested = true;
         }
         break;
      }
      // Win: a result banner and the win sounds. This event does not slide the board out.
      case PLAYER_REACH_TARGET:
         frame.showResultBanner(GameEvent.PLAYER_REACH_TARGET);
         sounds.play(sweep);
         sounds.play(SoundId.GAME_WIN);
         this.phase = 6;
         break;
      case PLAYER_OUT_OF_MOVE:
         // Loss: the board slides out after a delay of 1600, so the result banner shows first.
         frame.showResultBanner(GameEvent.PLAYER_OUT_OF_MOVE);
         sounds.play(sweep);
         sounds.play(SoundId.GAME_OVER);
         this.slideOutBoard(1600);
         this.phase = 7;
         break;
      case SKIP:
         // Skip slides the board out with no delay.
         this.slideOutBoard(0);
         this.phase = 8;
         break;
      case SHUFFLE: {
         // Drop a banner into the middle of the overlay and shrink away all plain fruits
         ImageView banner = new ImageView(frame.activity);
         RelativeLayout overlay = frame.overlay;
         // The banner is 8 units wide and 3 tall, centred across and placed fully above the
         // overlay at y = -3 units. It drops in 500 ms to the vertical centre minus 1.5 units, so
         // its middle lands on the centre. With unit 40 and a 720-wide overlay, x = 360 - 160 =
         // 200.
         int centerX = overlay.getWidth() / 2;
         int unit = frame.unit;
         banner.setX(centerX - unit * 4);
         banner.setY(-unit * 3);
         banner.setLayoutParams(new ViewGroup.LayoutParams(unit * 8, unit * 3));
         overlay.addView(banner);
         ViewPropertyAnimator animator = banner.animate().setDuration(500L);
         // getHeight() / 2 is integer division done before widening to double, so a height of 1001
         // gives 500.0.
         double centerY = overlay.getHeight() / 2;
         animator.y((float) (centerY - unit * 1.5)).setInterpolator(frame.enterInterpolator)
               .setListener(new BannerDropListener(frame, banner));
         sounds.play(sweep);
         BoardModel model = this.boardModel;
         // These loops use the model's rowCount and colCount, not this controller's. Only plain
         // swappable fruits shrink; armed specials stay. Each view scales and fades to zero around
         // its own centre over 700 ms.
         for (int row = 0; row < model.rowCount; row++) {
            for (int col = 0; col < model.colCount; col++) {
               if (board[row][col].isSwappable() && board[row][col].isFruit()) {
                  Tile tile = board[row][col];
                  if (!tile.armed) {
                     ImageView view = tile.view;
                     view.setPivotY(view.getMeasuredHeight() / 2);
                     view.setPivotX(view.getMeasuredWidth() / 2);
                     view.animate().scaleX(0.0F).scaleY(0.0F).alpha(0.0F)
                           .setDuration(700L).setListener(new ShrinkEndListener(view));
                  }
               }
            }
         }
         this.phase = 4;
         break;
      }
      // update posts these events when a cascade ends with a count of 4, 5, or 6 and above. Each
      // one shows its banner, plays the sweep and sets phase 3.
      case COMBO_4:
         frame.showComboBanner(GameEvent.COMBO_4);
         sounds.play(sweep);
         this.phase = 3;
         break;
      case COMBO_5:
         frame.showComboBanner(GameEvent.COMBO_5);
         sounds.play(sweep);
         this.phase = 3;
         break;
      case COMBO_6:
         frame.showComboBanner(GameEvent.COMBO_6);
         sounds.play(sweep);
         this.phase = 3;
         break;
      case PICK_BOOSTER:
         // The first press arms the pick booster and the second disarms it, asking for a fresh
         // hint. Outside phase 2, or while the board is busy, the press is ignored.
         if (this.phase == 2 && this.boardModel.isIdle()) {
            if (!touch.pickBoosterActive) {
               touch.pickBoosterActive = true;
            } else {
               touch.pickBoosterActive = false;
               this.boardModel.hintRequested = true;
            }
            break;
         }
         return;
      case PICK: {
         // This event checks no phase. A locked tile, or a starfish that is not linked, is refused
         // and the pick booster stays active. Any other tile sets phase 3 and turns the booster
         // off.
         int col = touch.downX / size;
         Tile tile = board[touch.downY / size][col];
         if (!tile.locked && (tile.image != R.drawable.starfish || tile.linked)) {
            this.phase = 3;
            touch.pickBoosterActive = false;
            this.boardModel.hintRequested = true;
         }
         break;
      }
      case SWAP_BOOSTER:
         // Toggles the swap booster with the same rules as the pick booster.
         if (this.phase == 2 && this.boardModel.isIdle()) {
            if (!touch.swapBoosterActive) {
               touch.swapBoosterActive = true;
            } else {
               touch.swapBoosterActive = false;
               this.boardModel.hintRequested = true;
            }
            break;
         }
         return;
      case FREE_SWAP: {
         // Free swap in the swipe direction
         int downX = touch.downX;
         int col = downX / size;
         int downY = touch.downY;
         int row = downY / size;
         int dx = downX - touch.moveX;
         int targetCol;
         int targetRow;
         if (dx < -50) {
            if (col >= this.columnCount - 1) {
               break;
            }
            targetCol = col + 1;
            targetRow = row;
         } else if (dx <= 50) {
            int dy = downY - touch.moveY;
            if (dy > 50) {
               if (row <= 0) {
                  break;
               }
               targetRow = row - 1;
            } else {
               if (dy >= -50 || row >= this.rowCount - 1) {
                  break;
               }
               targetRow = row + 1;
            }
            targetCol = col;
         } else {
            if (col <= 0) {
               break;
            }
            targetCol = col - 1;
            targetRow = row;
         }
         if (board[row][col].isSwappable() && board[targetRow][targetCol].isSwappable()) {
            BoardModel.swapCells(board, board[row][col], board[targetRow][targetCol]);
            BoardModel model = this.boardModel;
            model.moving = true;
            // The swap-booster flag is cleared only when a swap happens. A drag off the board edge
            // or onto an unswappable tile leaves the booster active.
            this.phase = 3;
            touch.swapBoosterActive = false;
            model.hintRequested = true;
         }
         break;
      }
      case TAP_BOOSTER:
         // Toggles the tap booster with the same rules as the other boosters.
         if (this.phase == 2 && this.boardModel.isIdle()) {
            if (!touch.tapBoosterActive) {
               touch.tapBoosterActive = true;
            } else {
               touch.tapBoosterActive = false;
               this.boardModel.hintRequested = true;
            }
            break;
         }
         return;
      case TAP: {
         // Any unlocked cell accepts the tap, sets phase 3 and turns the booster off. A locked
         // cell leaves the booster active.
         int col = touch.downX / size;
         if (board[touch.downY / size][col].locked) {
            break;
         }
         this.phase = 3;
         touch.tapBoosterActive = false;
         this.boardModel.hintRequested = true;
         break;
      }
      default:
         break;
      }
   }

   /**
    * Advances one tick of elapsed time. The case comes from Ordinals.ordinal(phase). Case 1 is the
    * play loop; the other cases run the intro, timed waits, bonus play and the exits.
    */
   @Override
   public final void update(long elapsed) {
      int state = Ordinals.ordinal(this.phase);
      SoundId sweep = SoundId.SWEEP1;
      FrameAnimator frame = this.frameAnimator;
      GameContext gameContext = this.context;
      Tile[][] board = this.tiles;
      SoundPlayer sounds = this.soundPlayer;
      switch (state) {
      case 0: {
         // The sum is cast to int before storing. After 1500 at step 1 the intro sounds play and
         // the timer resets. After 2000 more at step 2, play opens with a hint request. Because of
         // the reset, the second test cannot pass in the same tick as the first.
         int timer = this.phaseTimer = (int) (this.phaseTimer + elapsed);
         if (this.introStep == 1 && timer > 1500) {
            sounds.play(sweep);
            sounds.play(SoundId.GAME_INTRO);
            this.introStep = 2;
            this.phaseTimer = 0;
         }
         if (this.introStep == 2 && this.phaseTimer > 2000) {
            this.boardModel.hintRequested = true;
            this.phase = 2;
            this.phaseTimer = 0;
         }
         break;
      }
      // Each play tick runs in this order: match finding, tile animation, dropping, the combo
      // counter, hint posting and swap judging. Once nothing animates, it then fires specials,
      // makes new specials, releases stacked tiles, checks for a stuck board, scores, clears
      // tiles, collapses and refills. Specials are made before clearing, so a tile upgraded this
      // tick is armed and kept by the clearing pass.
      case 1: {
         BoardModel model = this.boardModel;
         // While waiting, model.timer counts up to 1200 and the rest of the tick is skipped. The
         // same timer is reused below for the 300 moving delay, and both paths reset it to 0.
         if (model.waiting) {
            if ((model.timer = (int) (model.timer + elapsed)) > 1200) {
               model.waiting = false;
               model.timer = 0;
            }
            break;
         }
         model.updateAnimatingFlag(board);
         // Matches are searched only when no refill is in progress.
         if (!model.refilling) {
            model.findMatches(board);
         }
         boolean moving = model.moving;
         int columns = model.colCount;
         int rows = model.rowCount;
         EffectPlayer effects = model.effects;
         // Each tile steps its animation. A tile that has stopped plays its queued bounce, 1 for
         // two bounces and 2 for one. The queue is then cleared so the bounce plays only once.
         if (moving) {
            for (int row = 0; row < rows; row++) {
               for (int col = 0; col < columns; col++) {
                  board[row][col].update(elapsed);
                  if (!board[row][col].isAnimating()) {
                     Tile tile = board[row][col];
                     int pending = tile.pendingAnimation;
                     ImageView view = tile.view;
                     if (pending == 1) {
                        EffectPlayer.bounceTwice(view);
                     } else if (pending == 2) {
                        EffectPlayer.bounceOnce(view);
                     }
                     board[row][col].pendingAnimation = 0;
                  }
               }
            }
         }

         model.dropCells(board);
         // When nothing animates or refills, moving turns off. The landing sound plays only if
         // tiles were moving for a reason other than a pending swap. While tiles are busy and
         // moving is off, moving turns back on after 300 of accumulated time.
         if (!model.animating && !model.refilling) {
            if (model.moving && !model.swapPending) {
               sounds.play(SoundId.FRUIT_BOUNCING);
            }
            model.moving = false;
         } else if (!model.moving && (model.timer = (int) (model.timer + elapsed)) > 300) {
            model.moving = true;
            model.timer = 0;
         }

         model.updateMatchedFlag(board);
         // comboCount rises by one on each settled tick that has a match, so each link of a
         // cascade picks a higher combo sound. The fourth link and every later one use COMBO4.
         if (!model.animating) {
            if (model.matched) {
               int combo = model.comboCount + 1;
               model.comboCount = combo;
               if (combo == 1) {
                  sounds.play(SoundId.COMB01);
               } else if (combo == 2) {
                  sounds.play(SoundId.COMB02);
               } else if (combo == 3) {
                  sounds.play(SoundId.COMB03);
               } else {
                  sounds.play(SoundId.COMBO4);
               }
            } else if (!model.refilling) {
               // A cascade ends when the board settles with no match and no refill. A count of 4
               // posts COMBO_4, 5 posts COMBO_5 and anything higher posts COMBO_6; the tick then
               // stops early. Example: five linked matches give comboCount 5 and one COMBO_5.
               // Counts under 4 only reset.
               int combo = model.comboCount;
               if (combo >= 4) {
                  if (combo == 4) {
                     gameContext.postEvent(GameEvent.COMBO_4);
                  } else if (combo == 5) {
                     gameContext.postEvent(GameEvent.COMBO_5);
                  } else {
                     gameContext.postEvent(GameEvent.COMBO_6);
                  }
                  model.comboCount = 0;
                  break;
               }
               model.comboCount = 0;
            }
         }

         // START_HINT is posted once per request, and only when no swap is pending and nothing is
         // animating, matched or refilling.
         if (!model.swapPending && !model.animating && !model.matched && !model.refilling && model.hintRequested) {
            gameContext.postEvent(GameEvent.START_HINT);
            model.hintRequested = false;
         }

         // A swap is judged only after its animation ends. With no match, the recorded cells are
         // swapped back and moving makes them slide. With a match, PLAYER_SWAP is posted. Either
         // way the pending flag clears.
         if (model.swapPending && !model.animating) {
            if (!model.matched) {
               // No match: swap back
               BoardModel.swapCells(board, board[model.swapRow1][model.swapCol1], board[model.swapRow2][model.swapCol2]);
               model.moving = true;
            } else {
               gameContext.postEvent(GameEvent.PLAYER_SWAP);
            }
            model.swapPending = false;
         }

         if (!model.animating) {
            // Fire armed special tiles
            specials:
            for (int col = 0; col < columns; col++) {
               for (int row = 0; row < rows; row++) {
                  Tile tile = board[row][col];
                  // A tile fires only if it is armed, marked by a match or combo, and not linked.
                  // The scan runs column by column, top to bottom.
                  if (tile.armed && tile.matchCount != 0 && !tile.linked) {
                     char type = tile.specialType;
                     if (type == 'H') {
                        // 'R' turns the H blast vertical and 'G' calls explodeRowNeighbors, and
                        // both fire even on a consumed tile. Without either comboType, a consumed
                        // H tile does nothing.
                        char combo = tile.comboType;
                        if (combo == 'R') {
                           model.explodeVertical(board, tile);
                        } else if (combo == 'G') {
                           model.explodeRowNeighbors(board, tile);
                        } else if (!tile.consumed) {
                           model.explodeHorizontal(board, tile);
                        }
                     } else if (type == 'V') {
                        // Mirror of the H rules: 'R' fires a horizontal blast and 'G' calls
                        // explodeColumnNeighbors. Otherwise the tile fires vertically unless
                        // consumed.
                        char combo = tile.comboType;
                        if (combo == 'R') {
                           model.explodeHorizontal(board, tile);
                        } else if (combo == 'G') {
                           model.explodeColumnNeighbors(board, tile);
                        } else if (!tile.consumed) {
                           model.explodeVertical(board, tile);
                        }
                     } else if (type == 'S' && !tile.consumed) {
                        // 'B' from the double-S combo calls explodeSquareBomb. Any other value
                        // calls explodeArea.
                        if (tile.comboType == 'B') {
                           model.explodeSquareBomb(board, tile);
                        } else {
                           model.explodeArea(board, tile);
                        }
                     } else if (type == 'I' && !tile.consumed) {
                        char combo = tile.comboType;
                        // 'T' and 'S' both call activateColorBomb and end the whole scan, so at
                        // most one such activation happens per tick. Tiles later in column order
                        // wait for a later tick. 'M' calls explodeColorBomb, and any other value
                        // calls explodeSameColor.
                        if (combo == 'T') {
                           model.activateColorBomb(board, tile);
                           break specials;
                        }
                        if (combo == 'S') {
                           model.activateColorBomb(board, tile);
                           break specials;
                        }
                        if (combo == 'M') {
                           model.explodeColorBomb(board, tile);
                        } else {
                           model.explodeSameColor(board, tile);
                        }
                     }
                  }
               }
            }

            // L and T shapes turn one tile into a star
            SoundId upgradeSound = SoundId.FRUIT_UPGRADE;
            // A centre fruit with the same image on both sides forms a bar of three. The code then
            // looks for a two-tile arm in the left, centre or right column, checking left above,
            // left below, centre above, centre below, right above and right below in that order.
            // The arm's first cell must already have matchCount > 0. The junction tile becomes
            // type 'S' and the other four are marked merged.
            for (int row = 0; row < rows; row++) {
               for (int col = 1; col < columns - 1; col++) {
                  if (board[row][col].isFruit()) {
                     Tile[] line = board[row];
                     Tile center = line[col];
                     // Tiles that are still moving are skipped.
                     if (center.moveState == 0) {
                        int image = center.image;
                        int left = col - 1;
                        Tile leftTile = line[left];
                        if (image == leftTile.image) {
                           int right = col + 1;
                           Tile rightTile = line[right];
                           if (image == rightTile.image) {
                              if (row > 0) {
                                 int above = row - 1;
                                 Tile corner = board[above][left];
                                 // Example: equal images at (4,2), (4,3), (4,4), (3,2) and (2,2)
                                 // make (4,2) an 'S' through playDirectionalMerge with 'L' and 1.
                                 // Once a first arm cell matches with a count, the continue after
                                 // this block skips the remaining checks for this centre, even if
                                 // no star was made.
                                 if (image == corner.image && corner.matchCount > 0) {
                                    if (!leftTile.armed) {
                                       if (row > 1) {
                                          int above2 = row - 2;
                                          if (board[above2][left].image == image) {
                                             effects.playDirectionalMerge(leftTile, 'L', 1);
                                             sounds.play(upgradeSound);
                                             Tile[] current = board[row];
                                             current[col].merged = true;
                                             current[right].merged = true;
                                             board[above][left].merged = true;
                                             board[above2][left].merged = true;
                                             current[left].specialType = 'S';
                                             // This continue skips the cross check below, so one
                                             // junction is not upgraded twice.
                                             continue;
                                          }
                                       }
                                       // A cross through the bar also counts: the cells just above
                                       // and just below the junction both match, giving variant 2.
                                       if (row < rows - 1) {
                                          int below = row + 1;
                                          if (board[below][left].image == image) {
                                             effects.playDirectionalMerge(leftTile, 'L', 2);
                                             sounds.play(upgradeSound);
                                             Tile[] current = board[row];
                                             current[col].merged = true;
                                             current[right].merged = true;
                                             board[above][left].merged = true;
                                             board[below][left].merged = true;
                                             current[left].specialType = 'S';
                                          }
                                       }
                                    }
                                    continue;
                                 }
                              }
                              int lastRow = rows - 1;
                              if (row < lastRow) {
                                 int below = row + 1;
                                 Tile corner = board[below][left];
                                 if (image == corner.image && corner.matchCount > 0) {
                                    // row < rows - 2 keeps row + 2 on the board for the lower arm.
                                    if (!leftTile.armed && row < rows - 2) {
                                       int below2 = row + 2;
                                       if (board[below2][left].image == image) {
                                          effects.playDirectionalMerge(leftTile, 'L', 3);
                                          sounds.play(upgradeSound);
                                          Tile[] current = board[row];
                                          current[col].merged = true;
                                          current[right].merged = true;
                                          board[below][left].merged = true;
                                          board[below2][left].merged = true;
                                          current[left].specialType = 'S';
                                       }
                                    }
                                    continue;
                                 }
                              }
                              if (row > 0) {
                                 int above = row - 1;
                                 Tile corner = board[above][col];
                                 if (image == corner.image && corner.matchCount > 0) {
                                    // Same two upper variants on the centre column, with the
                                    // centre tile as the junction and 'C' passed to
                                    // playDirectionalMerge.
                                    if (!center.armed) {
                                       if (row > 1) {
                                          int above2 = row - 2;
                                          if (board[above2][col].image == image) {
                                             effects.playDirectionalMerge(center, 'C', 1);
                                             sounds.play(upgradeSound);
                                             Tile[] current = board[row];
                                             current[left].merged = true;
                                             current[right].merged = true;
                                             board[above][col].merged = true;
                                             board[above2][col].merged = true;
                                             current[col].specialType = 'S';
                                             continue;
                                          }
                                       }
                                       if (row < lastRow) {
                                          int below = row + 1;
                                          if (board[below][col].image == image) {
                                             effects.playDirectionalMerge(center, 'C', 2);
                                             sounds.play(upgradeSound);
                                             Tile[] current = board[row];
                                             current[left].merged = true;
                                             current[right].merged = true;
                                             board[above][col].merged = true;
                                             board[below][col].merged = true;
                                             current[col].specialType = 'S';
                                          }
                                       }
                                    }
                                    continue;
                                 }
                              }
                              if (row < lastRow) {
                                 int below = row + 1;
                                 Tile corner = board[below][col];
                                 if (image == corner.image && corner.matchCount > 0) {
                                    if (!center.armed && row < rows - 2) {
                                       int below2 = row + 2;
                                       if (board[below2][col].image == image) {
                                          effects.playDirectionalMerge(center, 'C', 3);
                                          sounds.play(upgradeSound);
                                          Tile[] current = board[row];
                                          current[left].merged = true;
                                          current[right].merged = true;
                                          board[below][col].merged = true;
                                          board[below2][col].merged = true;
                                          current[col].specialType = 'S';
                                       }
                                    }
                                    continue;
                                 }
                              }
                              if (row > 0) {
                                 int above = row - 1;
                                 Tile corner = board[above][right];
                                 if (image == corner.image && corner.matchCount > 0) {
                                    // Same two upper variants on the right column, with the right
                                    // tile as the junction and 'R' passed.
                                    if (!rightTile.armed) {
                                       if (row > 1) {
                                          int above2 = row - 2;
                                          if (board[above2][right].image == image) {
                                             effects.playDirectionalMerge(rightTile, 'R', 1);
                                             sounds.play(upgradeSound);
                                             Tile[] current = board[row];
                                             current[left].merged = true;
                                             current[col].merged = true;
                                             board[above][right].merged = true;
                                             board[above2][right].merged = true;
                                             current[right].specialType = 'S';
                                             continue;
                                          }
                                       }
                                       if (row < lastRow) {
                                          int below = row + 1;
                                          if (board[below][right].image == image) {
                                             effects.playDirectionalMerge(rightTile, 'R', 2);
                                             sounds.play(upgradeSound);
                                             Tile[] current = board[row];
                                             current[left].merged = true;
                                             current[col].merged = true;
                                             board[above][right].merged = true;
                                             board[below][right].merged = true;
                                             current[right].specialType = 'S';
                                          }
                                       }
                                    }
                                    continue;
                                 }
                              }
                              if (row < lastRow) {
                                 int below = row + 1;
                                 Tile corner = board[below][right];
                                 // The lower arm on the right column needs the same conditions as
                                 // the left and centre ones, joined into one test.
                                 if (image == corner.image && corner.matchCount > 0 && !rightTile.armed && row < rows - 2) {
                                    int below2 = row + 2;
                                    if (board[below2][right].image == image) {
                                       effects.playDirectionalMerge(rightTile, 'R', 3);
                                       sounds.play(upgradeSound);
                                       Tile[] current = board[row];
                                       current[left].merged = true;
                                       current[col].merged = true;
                                       board[below][right].merged = true;
                                       board[below2][right].merged = true;
                                       current[right].specialType = 'S';
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }

            // Horizontal runs: five make an ice cream, four a vertical striped tile
            SoundId iceCreamSound = SoundId.ICE_CREAM_UPGRADE;
            // A run may start at any column up to columns - 4. Its first two tiles must be marked
            // by a match and four images must be equal. Five equal images make the third tile an
            // ice cream: type 'I', image icecream, with armed and consumed cleared, and the other
            // four are merged. Example: equal images in cols 2 to 6 put the ice cream on col 4.
            for (int row = 0; row < rows; row++) {
               for (int col = 0; col < columns - 3; col++) {
                  if (board[row][col].isFruit()) {
                     Tile[] line = board[row];
                     Tile first = line[col];
                     if (first.moveState == 0 && first.matchCount > 0) {
                        int col2 = col + 1;
                        Tile second = line[col2];
                        if (second.matchCount > 0) {
                           int image = first.image;
                           if (image == second.image) {
                              int col3 = col + 2;
                              Tile third = line[col3];
                              if (image == third.image) {
                                 int col4 = col + 3;
                                 if (image == line[col4].image) {
                                    // col < columns - 4 keeps col + 4 on the board.
                                    if (col < columns - 4) {
                                       int col5 = col + 4;
                                       if (image == line[col5].image) {
                                          effects.playFourItemRow(third);
                                          sounds.play(iceCreamSound);
                                          Tile[] current = board[row];
                                          current[col].merged = true;
                                          current[col2].merged = true;
                                          current[col4].merged = true;
                                          current[col5].merged = true;
                                          Tile middle = current[col3];
                                          middle.specialType = 'I';
                                          middle.armed = false;
                                          middle.consumed = false;
                                          middle.image = R.drawable.icecream;
                                          // The merged flags stop the overlapping run that starts
                                          // one column later from upgrading again. In that run,
                                          // the second tile is now type 'I' and the third is
                                          // merged, so both four-run branches fail.
                                          continue;
                                       }
                                    }
                                    // For exactly four, the special goes to the second tile if it
                                    // is one of the swapped cells, otherwise to the third. That
                                    // tile must still be plain 'N' and not merged, and it gets
                                    // type 'V'. Example: a swap into col 3 of a run over cols 2 to
                                    // 5 upgrades col 3.
                                    if (row == model.swapRow1 && col2 == model.swapCol1 || row == model.swapRow2 && col2 == model.swapCol2) {
                                       if (second.specialType == 'N' && !second.merged) {
                                          effects.playHorizontalMerge(second);
                                          sounds.play(upgradeSound);
                                          Tile[] current = board[row];
                                          current[col].merged = true;
                                          current[col3].merged = true;
                                          current[col4].merged = true;
                                          current[col2].specialType = 'V';
                                       }
                                    } else if (third.specialType == 'N' && !third.merged) {
                                       effects.playWideMergeLeft(third);
                                       sounds.play(upgradeSound);
                                       Tile[] current = board[row];
                                       current[col].merged = true;
                                       current[col2].merged = true;
                                       current[col4].merged = true;
                                       current[col3].specialType = 'V';
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }

            // Vertical runs: five make an ice cream, four a horizontal striped tile
            for (int col = 0; col < columns; col++) {
               // Same rules as the horizontal scan, with rows in place of columns. Five give an
               // ice cream on the middle row. Four give type 'H' to the second tile if it is a
               // swapped cell, otherwise to the third.
               for (int row = 0; row < rows - 3; row++) {
                  if (board[row][col].isFruit()) {
                     Tile first = board[row][col];
                     if (first.moveState == 0 && first.matchCount > 0) {
                        int row2 = row + 1;
                        Tile second = board[row2][col];
                        if (second.matchCount > 0) {
                           int image = first.image;
                           if (image == second.image) {
                              int row3 = row + 2;
                              Tile third = board[row3][col];
                              if (image == third.image) {
                                 int row4 = row + 3;
                                 if (image == board[row4][col].image) {
                                    // row < rows - 4 keeps row + 4 on the board.
                                    if (row < rows - 4) {
                                       int row5 = row + 4;
                                       if (image == board[row5][col].image) {
                                          effects.playVerticalMerge(third);
                                          sounds.play(iceCreamSound);
                                          board[row][col].merged = true;
                                          board[row2][col].merged = true;
                                          board[row4][col].merged = true;
                                          board[row5][col].merged = true;
                                          Tile middle = board[row3][col];
                                          middle.specialType = 'I';
                                          middle.armed = false;
                                          middle.consumed = false;
                                          middle.image = R.drawable.icecream;
                                          continue;
                                       }
                                    }
                                    if (row2 == model.swapRow1 && col == model.swapCol1 || row2 == model.swapRow2 && col == model.swapCol2) {
                                       if (second.specialType == 'N' && !second.merged) {
                                          effects.playVerticalMergeDown(second);
                                          sounds.play(upgradeSound);
                                          board[row][col].merged = true;
                                          board[row3][col].merged = true;
                                          board[row4][col].merged = true;
                                          board[row2][col].specialType = 'H';
                                       }
                                    } else if (third.specialType == 'N' && !third.merged) {
                                       effects.playVerticalMergeUp(third);
                                       sounds.play(upgradeSound);
                                       board[row][col].merged = true;
                                       board[row2][col].merged = true;
                                       board[row4][col].merged = true;
                                       board[row3][col].specialType = 'H';
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }

            // Hit blocking tiles release the tiles stacked below them
            for (int row = rows - 1; row >= 0; row--) {
               for (int col = 0; col < columns; col++) {
                  Tile tile = board[row][col];
                  if (tile.blocking && tile.matchCount != 0) {
                     // On the top row the walk always runs.
                     if (row == 0) {
                        for (int next = row + 1; next < rows; next++) {
                           Tile below = board[next][col];
                           if (!below.hole) {
                              if (below.blocking && below.matchCount == 0) {
                                 break;
                              }
                              if (below.moveState != 0) {
                                 below.moveState = 0;
                                 below.matchCount++;
                              }
                           }
                        }
                     } else {
                        // Below the top row, the walk runs only if one of the three cells above
                        // (left, straight above, right, clipped to the board) is not blocking, or
                        // the cell straight above is a hole. The break after the walk keeps it to
                        // one walk per tile.
                        for (int side = col - 1; side <= col + 1; side++) {
                           if (side >= 0 && side < columns) {
                              Tile upper = board[row - 1][side];
                              if (!upper.blocking || upper.hole && side == col) {
                                 for (int next = row + 1; next < rows; next++) {
                                    Tile below = board[next][col];
                                    if (!below.hole) {
                                       if (below.blocking && below.matchCount == 0) {
                                          break;
                                       }
                                       if (below.moveState != 0) {
                                          below.moveState = 0;
                                          below.matchCount++;
                                       }
                                    }
                                 }
                                 break;
                              }
                           }
                        }
                     }
                  }
               }
            }

            // If the hint finder reports no moves and the board has no match and no refill, the
            // model shuffles and the rest of the tick is skipped. Otherwise the finder rescans the
            // board.
            if (model.hintFinder.isStuck() && !model.matched && !model.refilling) {
               model.shuffle(board);
               break;
            }
            model.hintFinder.scan(board);

            // One PLAYER_SCORE event is posted for each marked scoring tile, before the clearing
            // pass below runs.
            for (int col = 0; col < columns; col++) {
               for (int row = 0; row < rows; row++) {
                  Tile tile = board[row][col];
                  if (tile.matchCount != 0 && tile.isScoring()) {
                     gameContext.postEvent(GameEvent.PLAYER_SCORE);
                  }
               }
            }

            // Clearing pass: each marked, unlocked tile not yet cleared is handled by its image.
            for (int col = 0; col < columns; col++) {
               for (int row = 0; row < rows; row++) {
                  Tile tile = board[row][col];
                  if (!tile.locked && tile.matchCount != 0 && !tile.cleared) {
                     int image = tile.image;
                     // A tile with image 0 only adds a score item when it has points and moveState
                     // 2. It is not flagged cleared, so the same test runs again on later ticks.
                     if (image == 0) {
                        if (tile.points > 0 && tile.moveState == 2) {
                           effects.addScoreItem(tile);
                        }
                     } else {
                        // cleared is set before the branches, so this pass skips the tile
                        // afterwards, even when a branch below resets its matchCount.
                        tile.cleared = true;
                        if (tile.linked) {
                           // A linked tile is released together with the advanceViews entry one
                           // row below it in its column.
                           model.releaseLinked(model.advanceViews[row + 1][col], tile);
                        } else if (image == R.drawable.starfish) {
                           // A starfish is collected only when collectable. Otherwise its mark is
                           // removed and it stays.
                           if (tile.collectable) {
                              effects.addSparkBurst(tile, 0.7F, 0.2F, 750);
                              sounds.play(SoundId.COLLECT_STAR_FISH);
                           } else {
                              tile.matchCount = 0;
                           }
                        } else if (image == R.drawable.cracker) {
                           effects.addSmoke(tile);
                           sounds.play(SoundId.CRACKER_EXPLODE);
                        } else if (image == R.drawable.cookie) {
                           // A cookie with 1 to 3 layers loses one layer, is unmarked and plays a
                           // burst. At 0 layers it stops blocking and is destroyed. Any other
                           // layer count does nothing here.
                           int layers = tile.layers;
                           if (layers != 0) {
                              if (layers == 1 || layers == 2 || layers == 3) {
                                 tile.matchCount = 0;
                                 layers--;
                                 tile.layers = layers;
                                 effects.playCircleAndBurst(tile);
                              }
                           } else {
                              tile.blocking = false;
                              EffectPlayer.destroyCookie(tile);
                              sounds.play(SoundId.COOKIE_EXPLODE);
                           }
                        } else {
                           // A plain or special tile adds a score item if it has points.
                           if (tile.points > 0) {
                              effects.addScoreItem(tile);
                           }
                           Tile current = board[row][col];
                           if (current.specialType != 'N' && !current.armed) {
                              // A newly made special tile stays on the board, armed
                              current.armed = true;
                              current.matchCount = 0;
                           } else {
                              // A tile that leaves plays its own effect unless it was merged into
                              // a new special, and its view then flies away through captureAndFly.
                              if (!current.merged) {
                                 effects.playTileEffect(current);
                              }
                              effects.captureAndFly(board[row][col].view, 4);
                           }
                        }
                     }
                  }
               }
            }

            // A waiting model skips collapse and refill for this tick.
            if (model.waiting) {
               break;
            }
            // Collapsing first moves tiles down into gaps, and refilling then fills what is left.
            model.collapse(board);
            model.refillBoard(board);
         }

         // The flags are refreshed after the settled block on every tick. While refilling,
         // collapse and refill run again, so tiles keep falling even on ticks that skipped the
         // block above.
         model.updateAnimatingFlag(board);
         model.updateRefillingFlag(board);
         if (model.refilling) {
            model.collapse(board);
            model.refillBoard(board);
         }
         break;
      }
      case 2:
         // Waits 1500 of accumulated time, then sets phase 2 and resets the timer.
         if ((this.phaseTimer = (int) (this.phaseTimer + elapsed)) > 1500) {
            this.phase = 2;
            this.phaseTimer = 0;
         }
         break;
      case 3:
         // After 800, fills the board, plays the appear sound and sets phase 3.
         if ((this.phaseTimer = (int) (this.phaseTimer + elapsed)) > 800) {
            this.boardModel.fillBoard(board);
            sounds.play(SoundId.FRUIT_APPEAR);
            this.phase = 3;
            this.phaseTimer = 0;
         }
         break;
      case 4:
         // Bonus play is stepped on every tick through boardEffects with the same elapsed value.
         this.boardEffects.playBonus(board, elapsed);
         break;
      case 5:
         // After 1800, shows the bonus banner with the sweep sound and sets phase 5.
         if ((this.phaseTimer = (int) (this.phaseTimer + elapsed)) > 1800) {
            frame.showBonusBanner();
            sounds.play(sweep);
            this.phase = 5;
            this.phaseTimer = 0;
         }
         break;
      case 6:
         // After 2300, stops the game and ends the activity through finishWithAd.
         if ((this.phaseTimer = (int) (this.phaseTimer + elapsed)) > 2300) {
            gameContext.stop();
            ((PuzzleActivity) gameContext.activity).finishWithAd();
            this.phaseTimer = 0;
         }
         break;
      case 7:
         // After 700, stops the game and replaces the content with a ResultFragment. Its LEVEL,
         // SCORE and STAR arguments are read from the config at this moment.
         if ((this.phaseTimer = (int) (this.phaseTimer + elapsed)) > 700) {
            gameContext.stop();
            PuzzleActivity activity = (PuzzleActivity) gameContext.activity;
            BoardConfig config = gameContext.config;
            int level = config.level;
            int score = config.score;
            int stars = config.stars;
            ResultFragment resultFragment = new ResultFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("LEVEL", level);
            arguments.putInt("SCORE", score);
            arguments.putInt("STAR", stars);
            resultFragment.setArguments(arguments);
            activity.replaceContent(resultFragment);
            this.phaseTimer = 0;
         }
         break;
      default:
         break;
      }
   }

   /**
    * Initialises every tile, resets phaseTimer and sets introStep to 1, the value update's intro
    * case waits for. It then slides the board frame in from 10 units to the left to x 0 over 600
    * ms with a FrameListener attached, plays the sweep and sets phase 1.
    */
   @Override
   public final void start() {
      for (int row = 0; row < this.rowCount; row++) {
         for (int col = 0; col < this.columnCount; col++) {
            this.tiles[row][col].init();
         }
      }

      this.phaseTimer = 0;
      this.introStep = 1;
      FrameAnimator frame = this.frameAnimator;
      View boardFrame = frame.activity.findViewById(R.id.board_frame);
      boardFrame.setX(-frame.unit * 10);
      boardFrame.animate().setDuration(600L).x(0.0F).setInterpolator(frame.enterInterpolator).setListener(new FrameListener(frame));
      this.soundPlayer.play(SoundId.SWEEP1);
      this.phase = 1;
   }

   /**
    * Slides the board frame right by its own width over 600 ms with the exit interpolator, after
    * delay milliseconds. A delay of 0 starts the slide at once.
    */
   public final void slideOutBoard(int delay) {
      FrameAnimator frame = this.frameAnimator;
      View boardFrame = frame.activity.findViewById(R.id.board_frame);
      boardFrame.animate().setStartDelay(delay).setDuration(600L).x(boardFrame.getWidth()).setInterpolator(frame.exitInterpolator);
      // The button hides at once, not after the delay.
      this.skipButton.setVisibility(View.GONE);
   }
}
