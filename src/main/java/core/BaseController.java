package core;

import engine.GameEvent;

/**
 * A part of a running puzzle. The GameLoop hands it every posted event and then calls update with
 * the time elapsed since the last tick, in milliseconds. engine is set when it is added.
 */
public abstract class BaseController {
    public GameContext engine;

    public void reset() {
    }

    public void resetTiles() {
    }

    public void start() {
    }

    public void handleEvent(GameEvent event) {
    }

    public void update(long elapsed) {
    }
}
