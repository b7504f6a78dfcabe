// Stand-in for a class of the Gson copy bundled in the JPush SDK, as far as the two decompiled
// files under src/main/java/com/google/gson/jpush use it: a shell, nothing in the app calls it.
package com.google.gson.jpush.internal.a;

import java.util.Map;

// ReflectiveTypeAdapterFactory.Adapter
final class s<T> extends com.google.gson.jpush.al<T> {
    s(com.google.gson.jpush.internal.ae<T> constructor, Map<String, t> boundFields, byte unused) {
    }
}
