package a0;

import android.Manifest;
import android.app.Activity;

/** Stands in for AndroidX's ActivityCompat permission calls: the platform ones. */
public final class b_2 {
    public static void e(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /** Whether to explain why the storage permission is needed. */
    public static boolean f(Activity activity) {
        return activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
