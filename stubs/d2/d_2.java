package d2;

/** Stands in for the billing library's result: a is the response code (0 = OK). */
public class d_2 {
    public int a;
}
