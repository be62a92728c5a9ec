package com.mellevia.fashiongirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

/** Taps a view as a user can: after a layout pass, only a view shown whole, with a size, inside its window. */
final class Taps {
    static void tap(View view) {
        view.getRootView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        assertTrue("not on screen", view.isShown() && view.getGlobalVisibleRect(shown));
        assertTrue("no size", view.getWidth() > 0 && view.getHeight() > 0);
        assertEquals("not whole on screen", view.getWidth() + "x" + view.getHeight(), shown.width() + "x" + shown.height());
        view.performClick();
    }
}
