package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for AndroidX's process lifecycle owner: e() the instance, m() its lifecycle, a() adds
 * an observer. base.BaseApplication makes and registers one at process start. It counts started
 * activities: the first to start brings the app to the foreground (c_2.d(), after the activity's
 * own start callbacks), the last to stop sends it to the background (c_2.c()).
 */
public final class s implements Application.ActivityLifecycleCallbacks {
    private static s instance;
    private final List<c_2> observers = new ArrayList<>();
    private int started;

    public s() {
        instance = this;
    }

    public static s e() {
        return instance;
    }

    public s m() {
        return this;
    }

    public void a(c_2 observer) {
        observers.add(observer);
    }

    @Override
    public void onActivityPostStarted(Activity activity) {
        if (started++ == 0) {
            for (c_2 observer : observers) observer.d();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started == 0) {
            for (c_2 observer : observers) observer.c();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // before Android 10 there is no post-start callback: the count waits for the other start callbacks
        if (Build.VERSION.SDK_INT < 29) {
            new Handler(Looper.getMainLooper()).post(() -> onActivityPostStarted(activity));
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
