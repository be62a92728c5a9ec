/*
 * Generic interface typed by five parameter types and a result type; it declares no methods.
 */
package util.function;

public interface QuintFunction<P1, P2, P3, P4, P5, R> {
}
