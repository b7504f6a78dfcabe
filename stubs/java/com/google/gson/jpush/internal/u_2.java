// Stand-in for a class of the Gson copy bundled in the JPush SDK, as far as the two decompiled
// files under src/main/java/com/google/gson/jpush use it: a shell, nothing in the app calls it.
package com.google.gson.jpush.internal;

// JsonReaderInternalAccess: promoteNameToValue
public abstract class u_2 {
    public abstract void a(com.google.gson.jpush.b.a reader);
}
