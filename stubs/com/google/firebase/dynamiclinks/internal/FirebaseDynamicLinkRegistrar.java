// Stands in for the dynamic-links library's registrar; there is no dynamic-links component here.
package com.google.firebase.dynamiclinks.internal;

import com.google.firebase.components.ComponentContainer;

public final class FirebaseDynamicLinkRegistrar {

    public static Object a(ComponentContainer container) {
        return null;
    }
}
