/*
 * A LinkedList that refuses new elements through add once it holds maxSize, so offer returns false
 * instead of growing.
 */
package com.meltezo.bitmap_utils.animated.cache

import java.util.LinkedList

class FrescoMemoryFixedLimitQueue<E>(private val maxSize: Int) : LinkedList<E>() {

    override fun add(element: E): Boolean {
        if (this.size >= maxSize) return false
        return super.add(element)
    }

    override fun removeAt(index: Int): E {
        return super.removeAt(index)
    }

    override val size: Int
        get() = super.size
}
