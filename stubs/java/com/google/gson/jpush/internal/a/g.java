// Stand-in for a class of the Gson copy bundled in the JPush SDK, as far as the two decompiled
// files under src/main/java/com/google/gson/jpush use it: a shell, nothing in the app calls it.
package com.google.gson.jpush.internal.a;

// JsonAdapterAnnotationTypeAdapterFactory: no adapter from the annotation
final class g {
    static com.google.gson.jpush.al a(com.google.gson.jpush.internal.f constructor, com.google.gson.jpush.k gson,
                                     com.google.gson.jpush.a.a type, com.google.gson.jpush.annotations.b annotation) {
        return null;
    }
}
