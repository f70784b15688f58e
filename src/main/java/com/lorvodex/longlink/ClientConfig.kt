/*
 * Holds client settings, which are built through a Builder. A caller gets a Builder from
 * newBuilder, chains setters on it, and then calls build. build rejects an empty bizId and copies
 * every builder field into a new config. Every method shown first asks PatchProxy, and returns
 * that answer instead of running its own code when the answer is supported.
 */
package com.lorvodex.longlink

import com.lorvodex.longlink.callback.LoginInfoProvider
import com.lorvodex.robust.PatchProxy
import java.util.concurrent.ExecutorService

/**
 * The private constructor means new instances come from Builder.build, or from a patched result.
 */
class ClientConfig private constructor() {

  var bizId = ""

  var loginInfoProvider: LoginInfoProvider? = null

  /**
   * Stays "protobuf" unless setSerializeType changes it.
   */
  var serializeType: String = "protobuf"

  /**
   * Stays null if the builder was never given an executor.
   */
  var executor: ExecutorService? = null

  companion object {

    fun newBuilder(): Builder {
      val patchResult = PatchProxy.proxy0Para(this, Companion::class.java, 42038)
      if (patchResult.isSupported) return patchResult.result as Builder
      return Builder()
    }
  }


  class Builder {
    private var bizId = ""
    private var loginInfoProvider: LoginInfoProvider? = null
    private var serializeType: String = "protobuf"
    private var executor: ExecutorService? = null

    fun build(): ClientConfig {
      val patchResult = PatchProxy.proxy0Para(this, Builder::class.java, 42033)
      if (patchResult.isSupported) return patchResult.result as ClientConfig

      val config = ClientConfig()
      // The check tests length only, so "" throws but " " passes. The Exception is thrown before
      // any field is copied.
      if (bizId.isEmpty()) {
        throw Exception("bizId cannot be null.")
      }
      config.bizId = bizId
      config.executor = executor
      config.loginInfoProvider = loginInfoProvider
      config.serializeType = serializeType
      return config
    }

    /**
     * Each setter overwrites its value and returns the same builder for chaining. If a setter is
     * called twice, the last value wins.
     */
    fun setBizId(bizId: String): Builder {
      val patchResult = PatchProxy.proxy1Para(bizId, this, Builder::class.java, 42029)
      if (patchResult.isSupported) return patchResult.result as Builder

      this.bizId = bizId
      return this
    }

    fun setExecutor(executor: ExecutorService): Builder {
      val patchResult = PatchProxy.proxy1Para(executor, this, Builder::class.java, 42030)
      if (patchResult.isSupported) return patchResult.result as Builder

      this.executor = executor
      return this
    }

    fun setLoginInfoProvider(loginInfoProvider: LoginInfoProvider): Builder {
      val patchResult = PatchProxy.proxy1Para(loginInfoProvider, this, Builder::class.java, 42031)
      if (patchResult.isSupported) return patchResult.result as Builder

      this.loginInfoProvider = loginInfoProvider
      return this
    }

    fun setSerializeType(serializeType: String): Builder {
      val patchResult = PatchProxy.proxy1Para(serializeType, this, Builder::class.java, 42032)
      if (patchResult.isSupported) return patchResult.result as Builder

      this.serializeType = serializeType
      return this
    }

  }

}
