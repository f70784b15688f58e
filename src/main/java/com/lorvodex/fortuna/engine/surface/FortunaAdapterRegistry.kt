/*
 * Implements the adapter registry on the generic concurrent map, keying each adapter by its own
 * surface type.
 */
package com.lorvodex.fortuna.engine.surface

import com.lorvodex.fortuna.engine.registry.FortunaRegistry

class FortunaAdapterRegistry : FortunaRegistry<String, ISurfaceRenderAdapter>(), IFortunaAdapterRegistry {
  override fun register(adapter: ISurfaceRenderAdapter) {
    // A second adapter with the same surface type replaces the first.
    put(adapter.surfaceType, adapter)
  }

  override fun unregister(surfaceType: String) {
    // Removing an unknown type does nothing.
    remove(surfaceType)
  }

  override fun findAdapter(surfaceType: String): ISurfaceRenderAdapter? = findValue(surfaceType)
}
