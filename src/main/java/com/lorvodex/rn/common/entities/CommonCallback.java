/*
 * Single-method callback that hands one value of type T to result.
 */
package com.lorvodex.rn.common.entities;

public interface CommonCallback<T> {
    void result(T t);
}
