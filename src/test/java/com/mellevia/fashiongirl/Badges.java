/*
 * Returns the number on the first drawable in a view's overlay as text, or an empty string when
 * there is none. A layout pass runs first so the screen can attach its badges.
 */
package com.mellevia.fashiongirl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.google.android.material.badge.BadgeDrawable;

import java.util.List;

import org.robolectric.util.ReflectionHelpers;

/** Reads the count badge (BadgeDrawable) a screen attaches to a button's overlay, after a layout pass. */
final class Badges {
    static String on(Activity activity, int id) {
        activity.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        // The overlay's group and its drawable list are private, so reflection reads them by field
        // name.
        Object group = ReflectionHelpers.getField(activity.findViewById(id).getOverlay(), "mOverlayViewGroup");
        List<Drawable> drawables = ReflectionHelpers.getField(group, "mDrawables");
        return drawables == null || drawables.isEmpty() ? "" : String.valueOf(((BadgeDrawable) drawables.get(0)).getNumber());
    }
}
