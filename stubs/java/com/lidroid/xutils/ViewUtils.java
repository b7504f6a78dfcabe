// Stand-in for xUtils' ViewUtils, as far as the app uses it: sets each @ViewInject field of the
// handler's class to the view with that id found in the given view.
package com.lidroid.xutils;

import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {
    public static void inject(Object handler, View view) {
        for (Field f : handler.getClass().getDeclaredFields()) {
            ViewInject inject = f.getAnnotation(ViewInject.class);
            if (inject != null) {
                try {
                    f.setAccessible(true);
                    f.set(handler, view.findViewById(inject.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
