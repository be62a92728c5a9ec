package rules;

import core.BaseController;
import core.GameContext;
import engine.GameEvent;
import levels.BoardConfig;

/**
 * Ends the level once the board has been quiet for 2 s (no swap, clear or chain): won when the
 * score has reached the goal, lost when no move is left. It posts at most once.
 */
public final class TimerRule extends BaseController {
    public int quiet;
    public boolean posted;

    public TimerRule(GameContext engine) {
        this.engine = engine;
    }

    @Override
    public void handleEvent(GameEvent event) {
        if (event == GameEvent.PLAYER_SWAP || event == GameEvent.PLAYER_SCORE || event == GameEvent.SWIPE) {
            quiet = 0;
        }
    }

    @Override
    public void update(long elapsed) {
        if (posted || (quiet += elapsed) < 2000) {
            return;
        }
        BoardConfig config = engine.config;
        posted = config.score >= config.goal || config.moves == 0;
        if (posted) {
            engine.postEvent(config.score >= config.goal ? GameEvent.PLAYER_REACH_TARGET : GameEvent.PLAYER_OUT_OF_MOVE);
        }
    }
}
