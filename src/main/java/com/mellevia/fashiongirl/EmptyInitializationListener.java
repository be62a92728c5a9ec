/*
 * Initialization listener that App passes to MobileAds.initialize; onInitialized does nothing.
 */
package com.mellevia.fashiongirl;

import initialization.InitializationListener;

public final class EmptyInitializationListener implements InitializationListener {
    @Override
    public final void onInitialized() {
    }
}
