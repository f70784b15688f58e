/*
 * Holds inference settings as an immutable data class, made either through the constructor
 * defaults or through a mutable Builder whose setters return the builder for chaining. The Builder
 * starts from the same defaults, so build() with no setters equals ModelConfig().
 */
package com.lorvodex.blade.data

import androidx.annotation.Keep

/**
 * 模型配置
 *
 * @property backendType 后端类型，默认为AUTO（自动选择）
 * @property numThreads 线程数，默认为4
 * @property cachePath 缓存路径，默认为空
 * @property enableLogging 是否启用日志输出，默认为false
 */
@Keep
data class ModelConfig(
  val backendType: BackendType = BackendType.AUTO,
  val numThreads: Int = 4,
  val cachePath: String = "",
  val enableLogging: Boolean = false
) {
  /**
   * 创建 Builder 用于构建 ModelConfig
   */
  class Builder {
    private var backendType: BackendType = BackendType.AUTO
    private var numThreads: Int = 4
    private var cachePath: String = ""
    private var enableLogging: Boolean = false

    /**
     * 设置后端类型
     */
    fun setBackendType(backendType: BackendType): Builder {
      this.backendType = backendType
      return this
    }

    /**
     * 设置线程数
     */
    fun setNumThreads(numThreads: Int): Builder {
      // No range check here, so zero or negative thread counts pass through unchanged.
      this.numThreads = numThreads
      return this
    }

    /**
     * 设置缓存路径
     */
    fun setCachePath(cachePath: String): Builder {
      this.cachePath = cachePath
      return this
    }

    /**
     * 设置是否启用日志
     */
    fun setEnableLogging(enableLogging: Boolean): Builder {
      this.enableLogging = enableLogging
      return this
    }

    /**
     * 构建 ModelConfig 实例
     */
    fun build(): ModelConfig {
      // Each call returns a new instance, so later setter calls do not change configs already
      // built.
      return ModelConfig(
        backendType = backendType,
        numThreads = numThreads,
        cachePath = cachePath,
        enableLogging = enableLogging,
      )
    }
  }

  companion object {
    /**
     * 创建一个新的 Builder 实例
     */
    @JvmStatic
    fun builder(): Builder {
      // Returns a fresh builder on each call, so builders share no state.
      return Builder()
    }
  }
}
