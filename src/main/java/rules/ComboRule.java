package rules;

import core.BaseController;
import core.GameContext;
import engine.GameEvent;

/** A chain of 4, 5, or 6 and more clears in a row adds 40, 50 or 60 points. */
public final class ComboRule extends BaseController {
    public ComboRule(GameContext engine) {
        this.engine = engine;
    }

    @Override
    public void handleEvent(GameEvent event) {
        if (event == GameEvent.COMBO_4 || event == GameEvent.COMBO_5 || event == GameEvent.COMBO_6) {
            engine.config.score += 10 * (event.ordinal() - GameEvent.COMBO_4.ordinal() + 4);
        }
    }
}
