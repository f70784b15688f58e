/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorvodex.xhs.sliver.observer;

public class ReflectUtil {
}
