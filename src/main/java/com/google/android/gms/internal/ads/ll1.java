/*
 * Abstract jl1 subclass whose toString always returns "CharMatcher.none()".
 */
package com.google.android.gms.internal.ads;

public abstract class ll1 extends jl1 {
    @Override
    public final String toString() {
        return "CharMatcher.none()";
    }
}
