/*
 * Collects static helpers that other code calls directly: one reads a JSON map string from
 * preferences, one rejects a zero argument, and one turns a mapping-method name into a number. The
 * class also acts as a component factory whose create call is handed to
 * FirebaseDynamicLinkRegistrar.
 */
package com.mellevia.fashiongirl;

import android.content.SharedPreferences;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.dynamiclinks.internal.FirebaseDynamicLinkRegistrar;
import com.google.gson.Gson;

import java.util.HashMap;

public final class ComponentRegistrar implements ComponentFactory<Object> {
  /**
   * Returns the string stored under mapName; when that key is absent, it returns Gson's JSON for
   * an empty HashMap, "{}", so callers can always parse the result as a map.
   */
  public static String loadStoredMap(Gson gson,
      SharedPreferences prefs,
      String mapName) {
    return prefs.getString(mapName, gson.toJson(new HashMap()));
  }

  /**
   * Treats the int as the value to test: zero throws NullPointerException, with text named in the
   * message; any other value passes silently.
   */
  public static void checkNotNull(int arg, String text) {
    if (arg == 0) {
      throw new NullPointerException(AppUtils.concat("Argument '", text, "' cannot be null"));
    }
  }

  // Returns 1 for "MANUAL" and 2 for "INFERENCE".
  public static int parseMappingMethod(String rawMappingMethod) {
    if (rawMappingMethod == null) {
      // A null name fails before any comparison; any string other than the two accepted names
      // throws IllegalArgumentException.
      throw new NullPointerException("Name is null");
    }
    if (rawMappingMethod.equals("MANUAL")) {
      return 1;
    }
    if (!rawMappingMethod.equals("INFERENCE")) {
      throw new IllegalArgumentException("No enum constant com.facebook.appevents.codeless.internal.EventBinding.MappingMethod."
          .concat(rawMappingMethod));
    }
    return 2;
  }

  @Override
  public Object create(ComponentContainer container) {
    return FirebaseDynamicLinkRegistrar.a(container);
  }
}
