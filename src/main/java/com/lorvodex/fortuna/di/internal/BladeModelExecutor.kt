/*
 * Wraps the Blade SDK behind IDeviceModelExecutor. loadModel builds an Interpreter from a file
 * path and a thread count. setInput, infer and outputFloat then run one inference against it, and
 * close releases it. The interpreter handle and the cached first input and output names are the
 * shared state. loadModel must succeed before the other calls, which otherwise throw
 * IllegalStateException. An empty tensor name falls back to the cached first name. Nothing is
 * synchronized, so one instance must not be used from several threads at once.
 */
package com.lorvodex.fortuna.di.internal

import com.lorvodex.blade.Blade
import com.lorvodex.blade.Interpreter
import com.lorvodex.blade.data.ModelConfig
import com.lorvodex.fortuna.log.FortunaLogger

private const val TAG = "BladeModelExecutor"

/**
 * 设备侧 Blade 模型执行器。
 *
 * 封装与 `com.lorvodex.blade` SDK 的交互，执行 `loadModel / setInput / infer / outputFloat / close` 生命周期。
 *
 * **线程安全**：本类不做同步，不应并发调用同一实例。
 */
internal class BladeModelExecutor : IDeviceModelExecutor {

    // ── Blade SDK 句柄 ──────────────────────────────────────────────────

    /** 当前加载的解释器；未加载时为 null，close 后置 null。 */
    private var interpreter: Interpreter? = null

    /**
     * 首个输入名——从 `interpreter.getInputNames().firstOrNull()` 缓存，
     * 供 `setInput(name = "")` 时使用。
     */
    private var firstInputName: String = ""

    /**
     * 首个输出名——从 `interpreter.getOutputNames().firstOrNull()` 缓存，
     * 供 `outputFloat(name = "")` 时使用。
     */
    private var firstOutputName: String = ""

    // ── loadModel ───────────────────────────────────────────────────────

    /**
     * 加载模型文件。
     *
     * 使用 `interpreterFactoryV2.createFromFile` + `ModelConfig`。
     *
     * @param path 模型文件路径
     * @param numThreads CPU 线程数（非正数时取 4）
     */
    fun loadModel(path: String, numThreads: Int) {
        FortunaLogger.debug(TAG, "loadModel ▶ path=$path numThreads=$numThreads")
        // require throws IllegalArgumentException for an empty path, before any SDK call is made.
        require(path.isNotEmpty()) { "modelPath must not be empty" }
        // Zero or negative counts fall back to 4: numThreads=0 or -3 gives 4, while 2 stays 2.
        val effectiveThreads = if (numThreads > 0) numThreads else 4

        val modelConfig = ModelConfig(numThreads = effectiveThreads)
        FortunaLogger.debug(TAG, "loadModel: createFromFile numThreads=$effectiveThreads")
        val blade = Blade.requireInstance()
        val factory = blade.getInterpreterFactoryV2()
        val newInterpreter: Interpreter? = factory.createInterpreter(path, modelConfig)
        // A null interpreter throws before any field is written, so a previously loaded
        // interpreter and its cached names stay as they were.
        if (newInterpreter == null) {
            FortunaLogger.verbose(TAG, "loadModel: createFromFile returned null — path=$path")
            throw IllegalStateException("Blade createFromFile failed: $path")
        }

        // If the model reports no inputs or no outputs, the matching cached name is empty.
        firstInputName = newInterpreter.getInputNames().firstOrNull() ?: ""
        firstOutputName = newInterpreter.getOutputNames().firstOrNull() ?: ""
        FortunaLogger.debug(TAG, "loadModel ◀ ok | inputs=${newInterpreter.getInputNames()} outputs=${newInterpreter.getOutputNames()}")
        // The handle is assigned last, only after both names are cached.
        interpreter = newInterpreter
    }

    // ── setInput ────────────────────────────────────────────────────────

    /**
     * 设置输入张量数据。
     *
     * @param name 输入名；空字符串取首个输入
     * @param data 输入数据（FloatArray）
     * @param shape 输入形状（IntArray）
     * @throws IllegalStateException 若模型未加载或 setInput 返回非 ok
     */
    override fun setInput(name: String, data: FloatArray, shape: IntArray) {
        // The name is resolved before the loaded check, so the log shows the fallback name even
        // when the call then throws.
        val resolvedName = name.ifEmpty { firstInputName }
        FortunaLogger.debug(TAG, "setInput ▶ name=$resolvedName dataSize=${data.size} shape=${shape.toList()}")
        // Copying the property to a local gives a non-null handle for the rest of the call; the
        // property is null before loadModel and after close.
        val currentInterpreter = interpreter
            ?: throw IllegalStateException("model not loaded — call loadModel first")

        val status = currentInterpreter.setInput(resolvedName, data, shape)
        FortunaLogger.debug(TAG, "setInput ◀ status=${status.name} isOk=${status.isOk()}")
        // Any non-ok status becomes an IllegalStateException that carries the status name, its
        // message and the resolved input name.
        if (!status.isOk()) {
            throw IllegalStateException("Blade setInput failed [${status.name}]: ${status.getMessage()} — name=$resolvedName")
        }
    }

    // ── infer ───────────────────────────────────────────────────────────

    /**
     * 执行推理（同步阻塞）。
     *
     * @throws IllegalStateException 若模型未加载或 infer 返回非 ok
     */
    override fun infer() {
        FortunaLogger.debug(TAG, "infer ▶")
        val currentInterpreter = interpreter
            ?: throw IllegalStateException("model not loaded — call loadModel first")

        val status = currentInterpreter.infer()
        // Inference time is logged before the status check, so failed runs are logged too.
        FortunaLogger.debug(TAG, "infer ◀ status=${status.name} inferTime=${currentInterpreter.getInferenceTime()}ms")
        if (!status.isOk()) {
            throw IllegalStateException("Blade infer failed [${status.name}]: ${status.getMessage()}")
        }
    }

    // ── outputFloat ─────────────────────────────────────────────────────

    /**
     * 读取 Float 输出张量。
     *
     * @param name 输出名；空字符串取首个输出
     * @return Pair<data, shape>
     * @throws IllegalStateException 若模型未加载或 getOutputFloat 返回 null
     */
    override fun outputFloat(name: String): Pair<FloatArray, IntArray> {
        val resolvedName = name.ifEmpty { firstOutputName }
        FortunaLogger.debug(TAG, "outputFloat ▶ name=$resolvedName")
        val currentInterpreter = interpreter
            ?: throw IllegalStateException("model not loaded — call loadModel first")

        val outputData = currentInterpreter.getOutputFloat(resolvedName)
        // A null result throws instead of being returned, so callers never receive null arrays.
        if (outputData == null) {
            FortunaLogger.verbose(TAG, "outputFloat: getOutputFloat returned null — name=$resolvedName")
            throw IllegalStateException("Blade getOutputFloat returned null: $resolvedName")
        }

        FortunaLogger.debug(TAG, "outputFloat ◀ dataSize=${outputData.data.size} shape=${outputData.shape.toList()}")
        // The SDK result's data becomes the pair's first element and its shape the second.
        return outputData.data to outputData.shape
    }

    // ── close ───────────────────────────────────────────────────────────

    /**
     * 释放模型和推理资源。
     *
     * 调用 `Interpreter.close()` 释放解释器；重复调用安全。
     */
    override fun close() {
        FortunaLogger.debug(TAG, "close: releasing interpreter")
        // The safe call makes close do nothing when no interpreter is held, so calling it again
        // has no further effect.
        interpreter?.close()
        interpreter = null
        // Clearing the names returns the instance to its unloaded state; a later loadModel sets
        // them again.
        firstInputName = ""
        firstOutputName = ""
    }
}
