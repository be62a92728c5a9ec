package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Future;

/**
 * Stands in for the billing library's client, with the fields and methods BillingHelper reads.
 * The stand-in has no store billing service to talk to: it never becomes ready, and no request is
 * ever started.
 */
public class b_2 {
    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a;
    public final String b = "stand-in";
    public final Handler c = new Handler(Looper.getMainLooper());
    public final d2.l_2 d;
    public final Context e;
    public d2.h_2 g;
    /** Features the connected service supports: none. */
    public boolean h, j, k, m, n, o, p;

    public b_2(boolean enablePendingPurchases, Context context, androidx.fragment.app.u0_2 purchasesListener) {
        e = context.getApplicationContext();
        d = new d2.l_2(e);
    }

    /** Ready: connected to the store's billing service. */
    public boolean a() {
        return a == 2;
    }

    /** The handler results are delivered on. */
    public Handler b() {
        return c;
    }

    /** Reports a launch result; a failed launch carries no purchases, so there is nothing to deliver. */
    public void c(d2.d_2 result) {
    }

    /** The result of a request that could not be started. */
    public d2.d_2 d() {
        return d2.i_2.h;
    }

    /** Starts a request on the store's billing service; there is none, so nothing starts (null). */
    public Future<?> e(Object request, long timeoutMillis, Object onTimeout, Handler handler) {
        return null;
    }
}
