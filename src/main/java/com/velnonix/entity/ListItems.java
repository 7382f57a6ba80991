/*
 * Holds one object with a Class token and returns it cast to a requested type.
 */
package com.velnonix.entity;

public class ListItems {
    Object obj;
    Class<?> clazz;
    void put(Class<?> c, Object o) {
        obj = o;
        clazz = c;
    }

    <T> T get(Class<T> k){
        return k.cast(obj);
    }
}
