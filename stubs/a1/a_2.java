package a1;

/** Stands in for the mobile-ads library's full-screen content callback; every event is empty by default. */
public abstract class a_2 {
    /** Clicked. */
    public void n() {
    }

    /** Dismissed. */
    public void o() {
    }

    /** Failed to show. */
    public void q(n3.a_2 error) {
    }

    /** Impression. */
    public void r() {
    }

    /** Shown. */
    public void t() {
    }
}
