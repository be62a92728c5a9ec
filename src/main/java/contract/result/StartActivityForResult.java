/*
 * Passes the caller's intent through unchanged, then wraps the returned intent and result code in
 * an androidx.activity.result.a_2 object.
 */
package contract.result;

import android.content.Intent;

import androidx.activity.ComponentActivity;

public final class StartActivityForResult extends ActivityResultContract<Intent, androidx.activity.result.a_2> {
        @Override
        public final Intent createIntent(ComponentActivity context, Intent input) {
            return input;
        }

        @Override
        public final androidx.activity.result.a_2 parseResult(Intent intent, int resultCode) {
            return new androidx.activity.result.a_2(intent, resultCode);
        }
    }
