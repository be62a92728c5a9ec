package x6;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * The review stand-in's Task: already completed successfully with its result, so a listener added
 * runs at once. It keeps its letters because BillingHelper's listener t0_2 names it.
 */
public final class n_2<T> extends Task<T> {
    public final T result;

    public n_2(T result) {
        this.result = result;
    }

    @Override
    public final Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    @Override
    public final boolean isSuccessful() {
        return true;
    }

    @Override
    public final T getResult() {
        return result;
    }

    @Override
    public final Exception getException() {
        return null;
    }
}
