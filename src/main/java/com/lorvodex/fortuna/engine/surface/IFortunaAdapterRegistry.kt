/*
 * Contract for registering, removing and looking up render adapters by surface type.
 */
package com.lorvodex.fortuna.engine.surface

interface IFortunaAdapterRegistry {
  fun register(adapter: ISurfaceRenderAdapter)
  fun unregister(surfaceType: String)
  fun findAdapter(surfaceType: String): ISurfaceRenderAdapter?
}
