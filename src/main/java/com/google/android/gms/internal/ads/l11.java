/*
 * Given a Throwable, e builds and returns a new future. It opens a span through
 * androidx.lifecycle.g0_2.o with the request manager's j and 12, tags it with the request's E
 * value, then calls ty0.a wrapped by FutureHelper.withTimeout, with the request's R as
 * milliseconds. An h11 callback that carries a start time read from listener.a.b() is attached
 * only when the request's w key is non-null. Finally vf1.c links the future to the span.
 */
package com.google.android.gms.internal.ads;

import java.util.concurrent.TimeUnit;

import futures.FutureHelper;

public final class l11 implements nq1 {
    public final m11 a;
    public final ic1 b;
    public final pc1 c;
    public final ty0 d;

    @Override
    public final er1 e(Object obj) {
        Throwable th = (Throwable) obj;
        m11 requestManager = this.a;
        rf1 span = androidx.lifecycle.g0_2.o(requestManager.j, 12);
        ic1 adRequest = this.b;
        span.U(adRequest.E);
        span.f();
        ty0 signalsProvider = this.d;
        pc1 requestInfo = this.c;
        er1 future = FutureHelper.withTimeout(signalsProvider.a(requestInfo, adRequest), adRequest.R, TimeUnit.MILLISECONDS, requestManager.f);
        ig1 reporter = requestManager.c;
        i11 listener = requestManager.h;
        kc1 response = (kc1) requestInfo.b.p;
        long startTime = listener.a.b();
        String requestKey = adRequest.w;
        if (requestKey != null) {
            FutureHelper.addCallback(future, new h11(listener, startTime, requestKey, adRequest, response, reporter, requestInfo), w20.f);
        }
        vf1.c(future, requestManager.k_4, span, false);
        return future;
    }

    public l11(m11 a, ic1 b, pc1 c, ty0 d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
