package com.lorvodex.fortuna.di.internal

import java.io.Closeable

/**
 * 设备侧模型执行器抽象。
 *
 * 具体实现（Blade 版本为 [BladeModelExecutor]）提供 `setInput / infer / outputFloat / close`。
 */
interface IDeviceModelExecutor : Closeable {

    /**
     * 设置输入张量。
     *
     * @param name 输入名称；空字符串取首个输入。
     * @param data 输入数据（FloatArray）。
     * @param shape 输入形状（IntArray）。
     * @throws IllegalStateException 若模型未加载或底层 SDK 返回非 ok 状态
     */
    fun setInput(name: String, data: FloatArray, shape: IntArray)

    /**
     * 执行推理（同步阻塞）。
     *
     * @throws IllegalStateException 若模型未加载或底层 SDK 返回非 ok 状态
     */
    fun infer()

    /**
     * 读取 Float 输出张量。
     *
     * @param name 输出名称；空字符串取首个输出。
     * @return 输出数据 Pair(dataArray, shapeArray)
     * @throws IllegalStateException 若模型未加载或底层 SDK 返回 null
     */
    fun outputFloat(name: String): Pair<FloatArray, IntArray>
}
