// Stand-in for a class of the Gson copy bundled in the JPush SDK, as far as the two decompiled
// files under src/main/java/com/google/gson/jpush use it: a shell, nothing in the app calls it.
package com.google.gson.jpush.b;

// JsonReader: i is the peeked token; access$5700 peeks, access$5800 gives the line
public abstract class a {
    int i;

    static int access$5700(a reader) {
        return reader.i;
    }

    static int access$5800(a reader) {
        return 0;
    }

    public abstract Object f();

    public abstract int u();

    public abstract String q();
}
