package x6;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * An OnCompleteListener under the letters BillingHelper's listener t0_2 implements (d is its
 * onComplete); it keeps them because t0_2 stays as it is.
 */
public interface a_2<T> extends OnCompleteListener<T> {
    void d(n_2<T> task);

    @Override
    default void onComplete(Task<T> task) {
        d((n_2<T>) task);
    }
}
