/*
 * Keeps image references in first-in, first-out order, holding at most capacity of them. An add
 * past that limit removes the oldest reference and returns it to the caller.
 */
package com.lorvodex.xyspark.foundation.component

import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.image.CloseableImage
import java.util.ArrayDeque

class BoundedReferenceQueue(
  private val capacity: Int
): Iterable<CloseableReference<CloseableImage>> {
  private val items = ArrayDeque<CloseableReference<CloseableImage>>()

  /**
   * 添加元素并返回被挤出的元素(如果有)
   */
  fun addAndEvict(reference: CloseableReference<CloseableImage>): CloseableReference<CloseableImage>? {
    var evicted: CloseableReference<CloseableImage>? = null
    items.addLast(reference)
    // With capacity 2 holding A and B, adding C makes the size 3, so A is removed and returned.
    // With capacity 0, the reference just added comes straight back.
    if (items.size > capacity) {
      evicted = items.removeFirst()
    }
    return evicted
  }

  fun poll(): CloseableReference<CloseableImage>? {
    return items.pollFirst()
  }

  fun clear() {
    items.clear()
  }

  override fun iterator(): Iterator<CloseableReference<CloseableImage>> {
    return items.iterator()
  }
}
