// Stand-in for a class of the Gson copy bundled in the JPush SDK, as far as the two decompiled
// files under src/main/java/com/google/gson/jpush use it: a shell, nothing in the app calls it.
package com.google.gson.jpush.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// JsonAdapter
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface b {
}
