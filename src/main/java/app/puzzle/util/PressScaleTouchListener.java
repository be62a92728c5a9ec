package app.puzzle.util;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

public final class PressScaleTouchListener implements View.OnTouchListener {
    public final View view;

    public PressScaleTouchListener(View view) {
        this.view = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only down, up and cancel are handled; a cancel restores the view as up does, and any
        // other action leaves scale and tint as they are.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The animated view may differ from the touched one; it shrinks to 80%.
                this.view.animate().setStartDelay(0).setDuration(300).scaleX(0.8f).scaleY(0.8f).setInterpolator(GraphicsUtils.bounceInterpolator);
                // Alpha 0x77 is about 47% black over the background.
                v.getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                v.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.view.animate().setStartDelay(0).setDuration(300).scaleX(1f).scaleY(1f).setInterpolator(GraphicsUtils.bounceInterpolator);
                v.getBackground().clearColorFilter();
                v.invalidate();
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so click listeners still fire.
        return false;
    }
}
