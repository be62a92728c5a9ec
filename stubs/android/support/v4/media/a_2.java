package android.support.v4.media;

/** Stands in for the mobile-ads library's full-screen content callback in the Shoe screen's map: j() is "dismissed". */
public abstract class a_2 {
    public void j() {
    }
}
