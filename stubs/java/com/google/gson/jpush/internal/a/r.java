// Stand-in for a class of the Gson copy bundled in the JPush SDK, as far as the two decompiled
// files under src/main/java/com/google/gson/jpush use it: a shell, nothing in the app calls it.
package com.google.gson.jpush.internal.a;

import java.lang.reflect.Field;

// BoundField made by BoundFieldsFactory
final class r extends t {
    r(BoundFieldsFactory factory, String name, boolean serialize, boolean deserialize,
      com.google.gson.jpush.k gson, Field field, com.google.gson.jpush.a.a type, boolean isPrimitive) {
        super(name);
    }
}
