package puzzle.board;

import core.GameContext;
import engine.GameEvent;
import levels.BoardConfig;
import tiles.Tile;

/** The bonus after a won level: every 300 of elapsed time one move left spins a tile and scores. */
public final class BoardEffects {
    public final GameContext context;
    public int timer;

    public BoardEffects(GameContext context) {
        this.context = context;
    }

    /** When no move is left, posts SKIP, which slides the board out toward the result. */
    public void playBonus(Tile[][] board, long elapsed) {
        if ((timer += elapsed) < 300) {
            return;
        }
        timer = 0;
        BoardConfig config = context.config;
        if (config.moves > 0) {
            config.moves--;
            Tile tile = board[(int) (Math.random() * config.rows)][(int) (Math.random() * config.columns)];
            tile.view.animate().setDuration(300L).rotationBy(360);
            context.postEvent(GameEvent.PLAYER_SCORE);
        } else {
            context.postEvent(GameEvent.SKIP);
        }
    }
}
