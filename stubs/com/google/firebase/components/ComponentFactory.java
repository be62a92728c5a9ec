// Stands in for the component factory interface of the app's service-registration library.
package com.google.firebase.components;

public interface ComponentFactory<T> {
    T create(ComponentContainer container);
}
