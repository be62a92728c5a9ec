/*
 * On each b call, reads a BoundInstance from the first field's b() and an m00 from the second's,
 * and returns a new l_2 built from the pair.
 */
package com.google.android.gms.internal.ads;

import dependency.BoundInstance;

public final class o00 implements ea2 {
    public final na2 a;
    public final na2 b;

    @Override
    public final Object b() {
        BoundInstance instance = (BoundInstance) this.a.b();
        Object second = this.b.b();
        return new androidx.appcompat.widget.l_2(instance, (m00) second);
    }

    public o00(fa2 a, na2 b) {
        this.a = a;
        this.b = b;
    }
}
