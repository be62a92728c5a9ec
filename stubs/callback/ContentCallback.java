package callback;

/** Stands in for the mobile-ads library's full-screen content callback used by the puzzle (only "dismissed"). */
public abstract class ContentCallback {
    public void onDismissed() {
    }
}
