/*
 * Dismiss callback whose onAdClosed deliberately does nothing.
 */
package com.mellevia.fashiongirl;

public final class EmptyCallback implements App.AdDismissCallback {
    public EmptyCallback() {}

    @Override
    public void onAdClosed() {

    }
}
