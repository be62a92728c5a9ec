package z4;

import com.android.billingclient.api.Purchase;

import java.util.Collections;
import java.util.List;

/** Stands in for the billing library's empty purchases list (r). */
public final class m_2 {
    public static final List<Purchase> r = Collections.emptyList();
}
