package rules;

import core.BaseController;
import core.GameContext;
import engine.GameEvent;

/** A swap that made a match uses up one move. */
public final class MoveRule extends BaseController {
    public MoveRule(GameContext engine) {
        this.engine = engine;
    }

    @Override
    public void handleEvent(GameEvent event) {
        if (event == GameEvent.PLAYER_SWAP && engine.config.moves > 0) {
            engine.config.moves--;
        }
    }
}
