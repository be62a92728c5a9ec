package k5;

import android.view.View;

/** Stands in for Material's BadgeUtils: attaches a badge to the anchor view's overlay. */
public final class c_2 {
    public static void a(a_2 badge, View anchor) {
        badge.place(anchor.getWidth());
        anchor.getOverlay().add(badge);
    }
}
