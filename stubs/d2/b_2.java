package d2;

/** Stands in for the billing library's set-up listener: a(result) when set-up ends. */
public interface b_2 {
    void a(d_2 result);
}
