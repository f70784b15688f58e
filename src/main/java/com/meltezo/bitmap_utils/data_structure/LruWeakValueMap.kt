package com.meltezo.bitmap_utils.data_structure

/**
 * 实现 Lru 算法的 key-weakValue 缓存 map，value 为弱引用
 *
 * @param K：缓存 key 类型
 * @param V：缓存 value 类型
 */
class LruWeakValueMap<K, V>
