package x6;

/**
 * Stands in for the Play Core task: already completed successfully with its result, so a listener
 * added runs at once. d()/j() successful, c()/h() result, b() error (the callers use both names).
 */
public final class n_2<T> {
    public final T result;

    public n_2(T result) {
        this.result = result;
    }

    public final void a(a_2<T> listener) {
        listener.d(this);
    }

    public final boolean d() {
        return true;
    }

    public final boolean j() {
        return true;
    }

    public final T c() {
        return result;
    }

    public final T h() {
        return result;
    }

    public final Exception b() {
        return null;
    }
}
