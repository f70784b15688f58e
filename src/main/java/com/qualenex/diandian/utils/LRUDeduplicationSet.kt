package com.qualenex.diandian.utils

/**
 * LRU缓存去重工具类
 *
 * 使用LinkedHashMap的访问顺序特性实现，天然支持LRU淘汰策略
 * 最近访问的元素会被移到末尾，最久未访问的元素在开头
 *
 * @param capacity 最大容量，超过后自动移除最久未访问的元素
 */
class LRUDeduplicationSet(private val capacity: Int = 1000) {

    /**
     * Access order means re-adding an existing ID moves it to the tail, so frequently seen IDs are
     * evicted last.
     */
    private val cache = object : LinkedHashMap<String, Boolean>(
        16,     // 初始容量
        0.75f,  // 负载因子
        true    // 访问顺序模式
    ) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Boolean>?): Boolean {
            // Runs after each insert. With capacity 1000, the 1001st distinct ID evicts the least
            // recently seen one, and that ID then counts as new again.
            return size > capacity
        }
    }

    /**
     * 尝试添加元素到去重集合
     *
     * @param element 要添加的ID
     * @return true表示新ID（需要处理），false表示重复ID（跳过）
     */
    fun add(element: String): Boolean {
        // 放入缓存，会自动更新访问顺序；之前不存在时返回null
        return cache.put(element, true) == null
    }

    /**
     * 清空缓存
     */
    fun clear() {
        cache.clear()
    }
}
