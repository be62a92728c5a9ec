package androidx.fragment.app;

/** BillingHelper's acknowledge listener; the unlock does not wait for the acknowledgement, so it has nothing to do. */
public final class t0_2 {
}
