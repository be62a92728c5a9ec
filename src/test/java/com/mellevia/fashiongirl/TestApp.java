package com.mellevia.fashiongirl;

import com.facebook.internal.FacebookInitProvider;

import java.lang.reflect.Method;

import org.robolectric.Robolectric;
import org.robolectric.TestLifecycleApplication;

/**
 * Host set-up, found by Robolectric by its name: Android installs the manifest's content
 * providers before any screen starts, Robolectric doesn't, so the init provider is set up here.
 */
public class TestApp extends App implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
