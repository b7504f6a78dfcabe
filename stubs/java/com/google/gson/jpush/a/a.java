// Stand-in for a class of the Gson copy bundled in the JPush SDK, as far as the two decompiled
// files under src/main/java/com/google/gson/jpush use it: a shell, nothing in the app calls it.
package com.google.gson.jpush.a;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

// TypeToken: a type and its raw class
public class a<T> {
    private final Type type;

    a(Type type) {
        this.type = type;
    }

    public static a<?> a(Type type) {
        return new a<Object>(type);
    }

    @SuppressWarnings("unchecked")
    public final Class<? super T> a() {
        Type t = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
        return (Class<? super T>) (t instanceof Class ? t : Object.class);
    }

    public final Type b() {
        return type;
    }
}
