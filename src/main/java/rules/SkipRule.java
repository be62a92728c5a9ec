package rules;

import android.view.View;

import com.mellevia.fashiongirl.R;

import core.BaseController;
import core.GameContext;
import engine.GameEvent;

/** btn_skip shows once the level is won; a tap scores the moves left at once and ends the bonus. */
public final class SkipRule extends BaseController implements View.OnClickListener {
    public final View skipButton;

    public SkipRule(GameContext engine) {
        this.engine = engine;
        this.skipButton = engine.activity.findViewById(R.id.btn_skip);
        skipButton.setOnClickListener(this);
    }

    @Override
    public void handleEvent(GameEvent event) {
        if (event == GameEvent.PLAYER_REACH_TARGET) {
            skipButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        for (; engine.config.moves > 0; engine.config.moves--) {
            engine.postEvent(GameEvent.PLAYER_SCORE);
        }
        engine.postEvent(GameEvent.SKIP);
    }
}
