package base;

import android.app.Application;

/** Stands in for the application base class the app extends; it starts the process lifecycle watch (androidx.lifecycle.s). */
public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new androidx.lifecycle.s());
    }
}
