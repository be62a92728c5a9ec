package z4;

import android.os.Bundle;
import android.util.Log;

/** Stands in for the billing library's logging and response helper. */
public final class a_2 {
    /** The response code a store reply carries. */
    public static int a(Bundle reply, String tag) {
        return reply.getInt("RESPONSE_CODE");
    }

    /** The debug message a store reply carries. */
    public static String d(Bundle reply, String tag) {
        return reply.getString("DEBUG_MESSAGE", "");
    }

    public static void e(String tag, String message) {
        Log.i(tag, message);
    }

    public static void f(String tag, String message) {
        Log.w(tag, message);
    }
}
