package d2;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

/** Stands in for the billing library's purchase-flow parameters (fields as BillingHelper sets them). */
public class c_2 {
    public boolean a;
    public String b;
    public String c;
    public String d;
    public int e;
    public ArrayList<SkuDetails> f;
    public boolean g;
}
