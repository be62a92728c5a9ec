package x6;

/** Stands in for the Play Core task's OnCompleteListener. */
public interface a_2<T> {
    void d(n_2<T> task);
}
