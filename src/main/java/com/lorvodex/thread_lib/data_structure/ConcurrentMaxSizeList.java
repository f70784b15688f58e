/*
 * Declares an empty generic class with no fields or methods.
 */
package com.lorvodex.thread_lib.data_structure;

public class ConcurrentMaxSizeList<T> {
}
