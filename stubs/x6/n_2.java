package x6;

/**
 * Stands in for the Play Core task: already completed successfully with its result, so a listener
 * added runs at once. The class keeps its letters: BillingHelper's listener t0_2 names it.
 */
public final class n_2<T> {
    public final T result;

    public n_2(T result) {
        this.result = result;
    }

    public final void addOnCompleteListener(a_2<T> listener) {
        listener.d(this);
    }

    public final boolean isSuccessful() {
        return true;
    }

    public final T getResult() {
        return result;
    }

    public final Exception getException() {
        return null;
    }
}
