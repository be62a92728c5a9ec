// Stands in for the component container the registration library hands to a component factory.
package com.google.firebase.components;

public interface ComponentContainer {
}
