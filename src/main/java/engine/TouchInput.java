package engine;

import android.view.MotionEvent;
import android.view.View;

import com.mellevia.fashiongirl.R;

import core.GameContext;

/**
 * Touches on the tile grid, in pixels from its top-left corner. Posts TOUCH_DOWN, one SWIPE once
 * the finger has moved more than 50 px either way while a move is left, and TOUCH_UP.
 */
public final class TouchInput implements View.OnTouchListener {
    public final GameContext context;
    public int downX, downY, moveX, moveY;
    public boolean swiped, pickBoosterActive, swapBoosterActive, tapBoosterActive;

    public TouchInput(GameContext context) {
        this.context = context;
        context.activity.findViewById(R.id.fruit_board).setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        moveX = (int) event.getX();
        moveY = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = moveX;
                downY = moveY;
                swiped = false;
                context.postEvent(GameEvent.TOUCH_DOWN);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiped && context.config.moves > 0 && (Math.abs(downX - moveX) > 50 || Math.abs(downY - moveY) > 50)) {
                    swiped = true;
                    context.postEvent(GameEvent.SWIPE);
                }
                break;
            case MotionEvent.ACTION_UP:
                context.postEvent(GameEvent.TOUCH_UP);
                break;
        }
        return true;
    }
}
