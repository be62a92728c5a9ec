package core;

import android.app.Activity;

import java.util.ArrayList;

import engine.GameEvent;
import engine.TouchInput;
import levels.BoardConfig;
import render.BoardRenderer;

/**
 * What one puzzle board runs on: its activity, its level, the tile size in pixels, the touch input,
 * the controllers and the events posted to them.
 */
public final class GameContext {
    public final Activity activity;
    public final BoardConfig config;
    public final int tileSize;
    public final TouchInput input;
    public final ArrayList<BaseController> controllers = new ArrayList<>();
    public final ArrayList<GameEvent> events = new ArrayList<>();
    public BoardRenderer renderer;
    public GameLoop loop;

    public GameContext(Activity activity, BoardConfig config, int tileSize) {
        this.activity = activity;
        this.config = config;
        this.tileSize = tileSize;
        this.input = new TouchInput(this);
    }

    public void addController(BaseController controller) {
        controller.engine = this;
        controllers.add(controller);
    }

    /** The event reaches every controller on the loop's next tick. */
    public void postEvent(GameEvent event) {
        events.add(event);
    }

    public void stop() {
        if (loop != null) {
            loop.running = false;
        }
    }
}
