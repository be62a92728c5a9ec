package d2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stands in for the billing library's connection to the store's billing service. The stand-in
 * cannot speak that service's protocol, so a connection ends as "billing unavailable".
 */
public class h_2 implements ServiceConnection {
    private final com.android.billingclient.api.b_2 client;
    private final b_2 listener;

    public h_2(com.android.billingclient.api.b_2 client, b_2 listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        client.a = 0;
        listener.a(i_2.b);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.a = 0;
    }
}
