package z4;

/** Stands in for the billing library's error-result type (only its empty instance z4.l_2.p is read). */
public class j_2 {
}
