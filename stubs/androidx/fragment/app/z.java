package androidx.fragment.app;

import android.app.FragmentManager;

/** Stands in for AndroidX's FragmentManager: the platform one, found by tag through C(tag). */
public final class z {
    public final FragmentManager a;

    public z(FragmentManager manager) {
        this.a = manager;
    }

    public final Fragment C(String tag) {
        return (Fragment) a.findFragmentByTag(tag);
    }
}
