/*
 * Declares a SafeLruMap subtype whose keys and values must be comparable and which only subclasses
 * can create.
 */
package com.lorvodex.thread_lib.data_structure

/**
 * Passing 0 gives the underlying LruMap its minimum capacity of 2.
 */
open class SortedSafeLruMap<K: Comparable<K>, V: Comparable<V>> protected constructor() : SafeLruMap<K, V>(0)
