package core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;

import engine.GameEvent;

/**
 * Ticks on the UI thread about 60 times a second until stopped: hands the posted events to each
 * controller, updates each with the elapsed time and redraws the board's texts.
 */
public final class GameLoop implements Runnable {
    public final GameContext engine;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean running;
    public long last;

    public GameLoop(GameContext engine) {
        this.engine = engine;
    }

    public void start() {
        running = true;
        last = SystemClock.uptimeMillis();
        handler.post(this);
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        ArrayList<GameEvent> events = new ArrayList<>(engine.events);
        engine.events.clear();
        for (GameEvent event : events) {
            for (BaseController controller : engine.controllers) {
                controller.handleEvent(event);
            }
        }
        for (BaseController controller : engine.controllers) {
            controller.update(now - last);
        }
        engine.renderer.render();
        last = now;
        handler.postDelayed(this, 16L);
    }
}
