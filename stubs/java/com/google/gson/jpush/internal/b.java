// Stand-in for a class of the Gson copy bundled in the JPush SDK, as far as the two decompiled
// files under src/main/java/com/google/gson/jpush use it: a shell, nothing in the app calls it.
package com.google.gson.jpush.internal;

import java.lang.reflect.Type;

// $Gson$Types: resolve (type variables are left as they are)
public final class b {
    public static Type a(Type context, Class<?> rawContext, Type toResolve) {
        return toResolve;
    }
}
