package d2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stands in for the billing library's purchases-updated receiver: b tells whether it is
 * registered, c is its holder. No store sends purchase updates to the stand-in.
 */
public class k_2 extends BroadcastReceiver {
    public boolean b;
    public final l_2 c;

    public k_2(l_2 holder) {
        c = holder;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
