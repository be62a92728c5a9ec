package androidx.lifecycle;

/** Stands in for AndroidX's lifecycle observer of the whole process: d() runs when the app comes to the foreground, c() when it goes to the background. */
public interface c_2 {
    void a();

    void c();

    void d();

    void onDestroy();

    void onPause();

    void onResume();
}
