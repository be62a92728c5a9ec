// Stands in for the dynamic-links library's registrar; there is no dynamic-links component here.
package com.google.firebase.dynamiclinks.internal;

import g7.y_2;

public final class FirebaseDynamicLinkRegistrar {

    public static Object a(y_2 container) {
        return null;
    }
}
