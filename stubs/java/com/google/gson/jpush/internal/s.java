// Stand-in for a class of the Gson copy bundled in the JPush SDK, as far as the two decompiled
// files under src/main/java/com/google/gson/jpush use it: a shell, nothing in the app calls it.
package com.google.gson.jpush.internal;

import java.lang.reflect.Field;

// Excluder
public abstract class s {
    public abstract boolean a(Class<?> clazz, boolean serialize);

    public abstract boolean a(Field field, boolean serialize);
}
