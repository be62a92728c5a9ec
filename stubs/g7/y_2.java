// Stands in for the component container the registration library hands to a registrar.
package g7;

public class y_2 {
}
