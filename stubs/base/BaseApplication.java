package base;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

/** Stands in for the application base class the app extends; it starts the process lifecycle watch (ProcessLifecycleOwner). */
public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ProcessLifecycleOwner.init(this);
    }
}
