package androidx.fragment.app;

import android.app.FragmentTransaction;

/**
 * Stands in for AndroidX's fragment transaction: a platform transaction. The animation fields b..e
 * are kept but not applied (the platform plays Animator resources, the callers give view anims).
 */
public final class a_2 {
    public int b, c, d, e;
    public boolean g;
    public boolean h = true;
    public String i;
    public final FragmentTransaction a;

    public a_2(z manager) {
        this.a = manager.a.beginTransaction();
    }

    /** Only the replace command (2) is used. */
    public final void e(int containerId, Fragment fragment, String tag, int command) {
        a.replace(containerId, fragment, tag);
    }

    public final int d(boolean allowStateLoss) {
        if (g) {
            a.addToBackStack(i);
        }
        return allowStateLoss ? a.commitAllowingStateLoss() : a.commit();
    }
}
