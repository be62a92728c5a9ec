package contract.result;

import android.content.Intent;

import androidx.activity.ComponentActivity;

/**
 * An [ActivityResultContract] defines an abstract pure function that accepts an [Input] and produces
 * an [Output]. It doesn't have to be pure in implementation, merely in presentation. The function is
 * intended to capture the contract between different components as well as bind the inputs and
 * outputs together.
 *
 * It's used in two steps:
 * 1) Create an intermediate [Intent] with input that [ComponentActivity] understands.
 *
 * 2) Convert incoming result code and intent into the desired output.
 */
public abstract class ActivityResultContract<I, O> {
    /** An optional [SynchronousResult] that can be used to skip the actual call to activity. */
    public SynchronousResult<O> getSynchronousResult(ComponentActivity context, I input) {
        // Null means there is no short cut and the activity has to be launched.
        return null;
    }

    /** Create an intent that can be used for [ComponentActivity.startActivityForResult]. */
    public abstract Intent createIntent(ComponentActivity context, I input);

    /**
     * Convert result obtained from [ComponentActivity.onActivityResult] to [O].
     *
     * @param intent An Intent, which can return result data to the caller
     * (various data can be attached to Intent "extras").
     * @param resultCode Integer result code returned by the child activity
     * through its setResult().
     */
    public abstract O parseResult(Intent intent, int resultCode);

    /** Wrap the synchronous result of an [ActivityResultContract]. */
    public static final class SynchronousResult<T> {
        /**
         * Returning this from getSynchronousResult delivers value directly, without launching any
         * activity.
         */
        public final T value;

        public SynchronousResult(T value) {
            this.value = value;
        }
    }
}
