package openad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import adbase.LoadFailure;
import adbase.RequestConfig;
import fullscreen.ContentCallback;

/**
 * Stands in for the mobile-ads library's app-open ad: a load always succeeds (posted on the main
 * looper); show calls "shown", then posts "dismissed" to the callback set by then.
 */
public class OpenAd {
    private ContentCallback callback;

    public static void load(Context context, String adUnitId, RequestConfig request, LoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onLoaded(new OpenAd()));
    }

    public void setContentCallback(ContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (callback != null) callback.onShown();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onDismissed();
        });
    }

    public abstract static class LoadCallback {
        public void onLoaded(Object ad) {
        }

        public void onLoadFailed(LoadFailure error) {
        }
    }
}
