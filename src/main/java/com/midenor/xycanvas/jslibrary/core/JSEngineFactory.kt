/*
 * Maps each EngineType to a registered JSContextFactory and builds new JS contexts through it. A
 * factory must be registered for a type before createEngine is called with that type.
 */
package com.midenor.xycanvas.jslibrary.core

import android.content.Context

import com.midenor.android.dsl.jsengine.JSContextFactory
import com.midenor.android.dsl.jsengine.XyJSContext

import java.util.concurrent.ConcurrentHashMap

/**
 * JS引擎构造工厂
 */
class JSEngineFactory {


  /**
   * Keyed by the enum's name (for example "QUICK_JS"), not its dotName. A second registration for
   * the same type overwrites the first.
   */
  private val factories = ConcurrentHashMap<String, JSContextFactory>()


  fun createEngine(context: Context, engineType: EngineType): XyJSContext {
    // Throws IllegalArgumentException when getFactory finds no factory for the type.
    return getFactory(engineType)?.create(context) ?: throw IllegalArgumentException("can't find engine type factory " + engineType)
  }

  fun getFactory(engineType: EngineType): JSContextFactory? {
    return factories[engineType.name]
  }

  fun registerFactory(engineType: EngineType, jsContextFactory: JSContextFactory) {
    factories[engineType.name] = jsContextFactory
  }


}
