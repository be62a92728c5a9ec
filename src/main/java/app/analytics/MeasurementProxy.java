/*
 * Adapts MeasurementApi onto the i2_2 client held in service. Setters and event logging build a
 * command object (l1_2, f1_2, g1_2, z1_2 or m1_2) that captures the client and the call's
 * arguments, then pass it to the client's b. The string getters also create a q0_2 receiver and
 * place it inside the command before b gets it, then return what the receiver's f0 yields. The
 * counting, property and time methods skip command objects and return the client's own results
 * directly.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.f1_2;
import com.google.android.gms.internal.measurement.g1_2;
import com.google.android.gms.internal.measurement.i2_2;
import com.google.android.gms.internal.measurement.l1_2;
import com.google.android.gms.internal.measurement.m1_2;
import com.google.android.gms.internal.measurement.o1_2;
import com.google.android.gms.internal.measurement.p1_2;
import com.google.android.gms.internal.measurement.q0_2;
import com.google.android.gms.internal.measurement.r1_2;
import com.google.android.gms.internal.measurement.s1_2;
import com.google.android.gms.internal.measurement.z1_2;

import measurement.MeasurementApi;

import java.util.List;
import java.util.Map;

public final class MeasurementProxy implements MeasurementApi {
    /**
     * Every method forwards through this one client, so all calls on this proxy share its state.
     */
    public final i2_2 service;

    @Override // measurement.MeasurementApi
    public final void setUserId(String str) {
        i2_2 client = this.service;
        client.b(new l1_2(client, str));
    }

    @Override // measurement.MeasurementApi
    public final void setDefaultEventParameters(Bundle bundle) {
        i2_2 client = this.service;
        client.b(new f1_2(client, bundle));
    }

    @Override // measurement.MeasurementApi
    public final String getAppInstanceId() {
        i2_2 client = this.service;
        q0_2 receiver = new q0_2();
        client.b(new p1_2(client, receiver));
        // getAppInstanceId passes 50 to f0, while the other three string getters pass 500.
        return receiver.f0(50L);
    }

    @Override // measurement.MeasurementApi
    public final String getCurrentScreenName() {
        i2_2 client = this.service;
        q0_2 receiver = new q0_2();
        client.b(new s1_2(client, receiver));
        return receiver.f0(500L);
    }

    @Override // measurement.MeasurementApi
    public final String getGmpAppId() {
        i2_2 client = this.service;
        q0_2 receiver = new q0_2();
        client.b(new r1_2(client, receiver));
        return receiver.f0(500L);
    }

    @Override // measurement.MeasurementApi
    public final long getCurrentTimeMillis() {
        // Forwarded synchronously with no receiver, unlike the string getters.
        return this.service.d();
    }

    @Override // measurement.MeasurementApi
    public final String getCurrentScreenClass() {
        i2_2 client = this.service;
        q0_2 receiver = new q0_2();
        client.b(new o1_2(client, receiver));
        return receiver.f0(500L);
    }

    @Override // measurement.MeasurementApi
    public final void logEventInternal(String str, String str2, Bundle bundle) {
        i2_2 client = this.service;
        // Unlike logEvent, this builds a z1_2 and adds a fixed true argument after the bundle;
        // logEvent's g1_2 takes the same three values without it.
        client.b(new z1_2(client, str, str2, bundle, true));
    }

    @Override // measurement.MeasurementApi
    public final void logEvent(String str, String str2, Bundle bundle) {
        i2_2 client = this.service;
        client.b(new g1_2(client, str, str2, bundle));
    }

    @Override // measurement.MeasurementApi
    public final void clearUserProperty(String str) {
        i2_2 client = this.service;
        client.b(new m1_2(client, str));
    }

    @Override // measurement.MeasurementApi
    public final int countUserProperties(String str) {
        // Returned straight from the client; no command object or receiver is involved.
        return this.service.c(str);
    }

    @Override // measurement.MeasurementApi
    public final List getConditionalUserProperties(String str, String str2) {
        return this.service.f(str, str2);
    }

    @Override // measurement.MeasurementApi
    public final Map getUserProperties(String str, String str2, boolean z) {
        return this.service.g(str, str2, z);
    }

    /**
     * The client is stored without checks, so a null service surfaces as a NullPointerException on
     * the first call to any method.
     */
    public MeasurementProxy(i2_2 service) {
        this.service = service;
    }
}
