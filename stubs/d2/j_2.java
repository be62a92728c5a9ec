package d2;

/** Stands in for the billing library's product id wrapper. */
public class j_2 {
    public final String a;

    public j_2(String productId) {
        a = productId;
    }
}
