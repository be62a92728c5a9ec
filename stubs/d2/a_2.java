package d2;

/** Stands in for the billing library's acknowledge parameters: a is the purchase token. */
public class a_2 {
    public String a;
}
