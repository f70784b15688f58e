/*
 * Declares a host hook that returns a JSON configuration value for a key.
 */
package com.midenor.xycanvas.jslibrary.capability

import androidx.annotation.Keep

import com.google.gson.JsonElement

@Keep
abstract class ConfigCapability : NativeCapability {

  /**
   * 根据key获取一次性配置值
   */
  abstract fun getJustOnce(key: String): JsonElement
}
