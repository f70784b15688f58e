package com.lorvodex.fortuna.di.internal

import com.lorvodex.fortuna.di.EngineType
import com.lorvodex.fortuna.di.ModelConfig
import java.util.concurrent.ConcurrentHashMap

/**
 * [IDeviceModelExecutor] 注册表工厂。
 *
 * init 块中注册 [EngineType.Blade]；其他引擎可通过 [register] 注册。
 */
internal object ExecutorFactory {

    /**
     * ConcurrentHashMap lets register and createExecutor run on different threads; registering an
     * engine again replaces its builder.
     */
    private val builders: ConcurrentHashMap<EngineType, (ModelConfig) -> IDeviceModelExecutor> = ConcurrentHashMap()

    init {
        register(EngineType.Blade) { cfg ->
            BladeModelExecutor().apply {
                // The model is loaded while the executor is built, so createExecutor either
                // returns a loaded executor or throws loadModel's exception.
                loadModel(cfg.modelPath, cfg.numThreads)
            }
        }
    }

    /**
     * 按 [EngineType] 查找已注册的 builder 并构造 executor；未注册时抛 IllegalStateException。
     */
    fun createExecutor(engine: EngineType, cfg: ModelConfig): IDeviceModelExecutor {
        val builder = builders[engine]
            ?: throw IllegalStateException("engine $engine not registered")
        // The builder runs on every call; nothing is cached here.
        return builder(cfg)
    }

    /**
     * 注册 engine builder。
     *
     * 注册后，[createExecutor] 可通过给定 [engine] 构造对应 executor。
     */
    fun register(engine: EngineType, builder: (ModelConfig) -> IDeviceModelExecutor) {
        builders[engine] = builder
    }
}
