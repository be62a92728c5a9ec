/*
 * Implements the platform helper's suppression hook with Throwable.addSuppressed on the cause.
 */
package app.util.exception;

import platform.PlatformHelper;

public class AddSuppressedStrategy
        extends PlatformHelper {
    @Override
    public final void addSuppressed (Throwable cause, Throwable exception) {
        cause.addSuppressed(exception);
    }
}
