package x6;

/**
 * Stands in for the Play Core task's OnCompleteListener (d is onComplete). It keeps its letters:
 * BillingHelper's listener t0_2 implements it.
 */
public interface a_2<T> {
    void d(n_2<T> task);
}
