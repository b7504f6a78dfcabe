/*
 * Success callback whose type argument names the bean class the response should be parsed into.
 * getGenericType recovers that class at runtime from the declared superclass, so it works only for
 * a direct subclass that names a concrete type, such as an anonymous new
 * OnSuccessListener<AddressBean>(){...}.
 */
package com.jalbetia.chengxiaoer.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求成功回调, 泛型参数即返回的JSON要解析成的Bean类
 */
public abstract class OnSuccessListener<T> {

    public abstract void onSuccess(T t);

    /**
     * 取子类声明的第index个泛型参数; 未声明泛型时返回Object.class
     */
    public Class getGenericType(int index) {
        // For that anonymous subclass this is OnSuccessListener<AddressBean>, so index 0 gives
        // AddressBean. A subclass of a subclass gets its immediate parent here instead, which
        // falls through to Object.class if that parent declares no type argument.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            // The class has one type parameter, so index must be 0; any other index throws
            // ArrayIndexOutOfBoundsException.
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[index];
            // A generic argument such as List<X> is a ParameterizedType rather than a Class, so it
            // also falls back to Object.class.
            if (arg instanceof Class) {
                return (Class) arg;
            }
        }
        return Object.class;
    }
}
