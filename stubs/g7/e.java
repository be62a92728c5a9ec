// Stands in for the component-registrar interface of the app's service-registration library.
package g7;

public interface e {
    Object b(y_2 container);
}
