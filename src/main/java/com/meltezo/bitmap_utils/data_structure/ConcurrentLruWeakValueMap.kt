package com.meltezo.bitmap_utils.data_structure

/**
 * 多线程安全 lru 算法 weak 引用 value
 *
 * @param K: 缓存 key 类型
 * @param V: 缓存 value 类型
 */
class ConcurrentLruWeakValueMap<K, V>
