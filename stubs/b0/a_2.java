package b0;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Process;

/** Stands in for AndroidX's ContextCompat: permission check and drawable lookup. */
public final class a_2 {
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static Drawable d(Context context, int id) {
        return context.getDrawable(id);
    }
}
