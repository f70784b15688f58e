/*
 * Keeps one decoder per kind in a concurrent map and lets callers visit every registered pair.
 */
package com.lorvodex.fortuna.engine.registry

import com.lorvodex.fortuna.smart.IFortunaPayloadDecoder
import java.util.concurrent.ConcurrentHashMap

class FortunaPayloadDecoderRegistry {
  private val decoders = ConcurrentHashMap<String, IFortunaPayloadDecoder>()

  fun register(kind: String, decoder: IFortunaPayloadDecoder) {
    // Registering again under the same kind replaces the earlier decoder.
    decoders[kind] = decoder
  }

  fun forEachDecoder(action: (String, IFortunaPayloadDecoder) -> Unit) {
    // Iteration is weakly consistent, so concurrent registrations may or may not be seen.
    decoders.forEach { (kind, decoder) ->
      action(kind, decoder)
    }
  }
}
