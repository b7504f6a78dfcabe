// Stand-in for a class of the Gson copy bundled in the JPush SDK, as far as the two decompiled
// files under src/main/java/com/google/gson/jpush use it: a shell, nothing in the app calls it.
package com.google.gson.jpush.internal.a;

// BoundField: g is the JSON name
abstract class t {
    final String g;

    t(String name) {
        g = name;
    }
}
