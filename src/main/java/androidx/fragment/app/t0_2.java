package androidx.fragment.app;

/** BillingHelper's acknowledge listener and the review launch's completion listener; neither has anything to do. */
public final class t0_2 implements x6.a_2<Void> {
    @Override
    public void d(x6.n_2<Void> task) {
    }
}
