package rules;

import core.BaseController;
import engine.GameEvent;
import levels.BoardConfig;

/** Each cleared tile scores 10; the goal earns one star, star2 and star3 the others. */
public final class ScoreRule extends BaseController {
    @Override
    public void handleEvent(GameEvent event) {
        if (event == GameEvent.PLAYER_SCORE) {
            BoardConfig config = engine.config;
            config.score += 10;
            config.stars = config.score >= config.star3 ? 3 : config.score >= config.star2 ? 2 : config.score >= config.goal ? 1 : 0;
        }
    }
}
