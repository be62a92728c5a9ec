/*
 * Image button that plays a short scale animation on touch: it shrinks to 0.9 on press and grows
 * back to 1.0 on release or cancel. Each touch queues a ScaleAnimation in pendingAnimations and
 * calls playNext. playNext starts the head of the queue only when isAnimating is false. Each
 * animation's end listener clears the flag and calls playNext again, so queued animations run
 * strictly one after another.
 */
package com.mellevia.fashiongirl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;

import java.util.ArrayList;

public class AnimationButton extends ImageButton {
    public boolean isAnimating;
    /**
     * FIFO queue of animations built by animateScale but not yet started; playNext takes from
     * index 0.
     */
    public final ArrayList<Animation> pendingAnimations = new ArrayList<>();

    public AnimationButton(Context context) {
        super(context, null);
    }

    public AnimationButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final void animateScale(float from, float to) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(from, to, from, to, 0.5f, 0.5f);
        // Fill-after keeps the view at the end scale after the 20 ms run, so a press leaves the
        // button at 0.9 until the grow animation takes it from 0.9 back to 1.0.
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(20);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationRepeat(Animation animation) {
            }

            @Override
            public final void onAnimationStart(Animation animation) {
            }

            @Override
            public final void onAnimationEnd(Animation animation) {
                AnimationButton.this.isAnimating = false;
                // Chaining here is what drains the queue; without it, a queued grow animation
                // would wait for the next touch.
                AnimationButton.this.playNext();
            }
        });
        // Only enqueues; nothing plays until playNext is called.
        this.pendingAnimations.add(scaleAnimation);
    }

    public final void playNext() {
        // isAnimating is set before startAnimation and cleared only in onAnimationEnd, so a call
        // during a run does nothing.
        if (this.pendingAnimations.size() > 0 && !this.isAnimating) {
            this.isAnimating = true;
            Animation animation = this.pendingAnimations.get(0);
            this.pendingAnimations.remove(0);
            startAnimation(animation);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Queueing lets a fast tap play both shrink and grow in order.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            animateScale(1.0f, 0.9f);
            playNext();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
            animateScale(0.9f, 1.0f);
            playNext();
        }
        // Returning the superclass result keeps ImageButton's normal press and click handling.
        return super.onTouchEvent(motionEvent);
    }
}
