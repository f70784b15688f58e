/*
 * Contract that builds a render adapter from a session config, or returns null.
 */
package com.lorvodex.fortuna.engine.surface

import com.lorvodex.fortuna.FortunaSessionConfig

interface ISessionAdapterFactory {
  fun createAdapter(config: FortunaSessionConfig): ISurfaceRenderAdapter?
}
