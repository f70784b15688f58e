/*
 * Collects preprocessors in insertion order in a copy-on-write list and hands out snapshots of
 * them.
 */
package com.lorvodex.fortuna.engine.registry

import com.lorvodex.fortuna.smart.IFortunaPayloadPreprocessor
import java.util.concurrent.CopyOnWriteArrayList

class FortunaPayloadPreprocessorRegistry {
  private val preprocessors = CopyOnWriteArrayList<IFortunaPayloadPreprocessor>()

  fun addPreprocessor(preprocessor: IFortunaPayloadPreprocessor) {
    // Duplicates are kept, so adding one instance twice lists it twice.
    preprocessors.add(preprocessor)
  }

  fun getPreprocessors(): List<IFortunaPayloadPreprocessor> {
    // Returns a copy, so later additions leave the caller's list unchanged.
    return preprocessors.toList()
  }
}
