package fullscreen;

/** Stands in for the mobile-ads library's full-screen content callback used by the app-open ad. */
public abstract class ContentCallback {
    public void onShown() {
    }

    public void onDismissed() {
    }

    public void onFailedToShow(adbase.AdFailure error) {
    }
}
