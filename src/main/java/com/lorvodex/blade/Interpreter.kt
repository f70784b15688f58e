package com.lorvodex.blade

import com.lorvodex.blade.data.Status
import com.lorvodex.blade.data.TensorInfo
import java.io.Closeable

/**
 * 神经网络推理引擎接口，定义了模型推理的核心功能。
 * 使用此接口可以设置输入，执行推理，获取输出。
 * 主要功能：
 * 1. 设置输入数据
 * 2. 执行模型推理
 * 3. 获取输出结果
 * 4. 调整输入形状
 * 5. 查询模型信息
 * 6. 资源管理
 */
interface Interpreter : Closeable {

    /**
     * 设置模型输入数据（Float类型）
     *
     * @param name 输入节点名称
     * @param data 输入数据数组
     * @param shape 期望的输入形状
     * @return 操作结果状态
     */
    fun setInput(name: String, data: FloatArray, shape: IntArray): Status
    
    /**
     * 设置模型输入数据（UInt8类型）
     *
     * @param name 输入节点名称
     * @param data 输入数据数组
     * @param shape 期望的输入形状
     * @return 操作结果状态
     */
    fun setInput(name: String, data: ByteArray, shape: IntArray): Status
    
    /**
     * 执行模型推理
     *
     * @return 推理结果状态
     */
    fun infer(): Status
    
    /**
     * 获取指定输出节点的数据（Float类型）
     *
     * @param name 输出节点名称
     * @return 输出数据及其形状
     */
    fun getOutputFloat(name: String): OutputData<FloatArray>?
    
    /**
     * 获取指定输出节点的数据（UInt8类型）
     *
     * @param name 输出节点名称
     * @return 输出数据及其形状
     */
    fun getOutputUInt8(name: String): OutputData<ByteArray>?
    
    /**
     * 重新调整输入节点的形状
     *
     * @param name 输入节点名称
     * @param shape 新的输入形状
     * @return 操作结果状态
     */
    fun resizeInput(name: String, shape: IntArray): Status
    
    /**
     * 获取所有输入节点名称
     *
     * @return 输入节点名称列表
     */
    fun getInputNames(): List<String>
    
    /**
     * 获取所有输出节点名称
     *
     * @return 输出节点名称列表
     */
    fun getOutputNames(): List<String>
    
    /**
     * 获取指定输入节点的信息
     *
     * @param name 输入节点名称
     * @return 输入节点信息
     */
    fun getInputInfo(name: String): TensorInfo?
    
    /**
     * 获取指定输出节点的信息
     *
     * @param name 输出节点名称
     * @return 输出节点信息
     */
    fun getOutputInfo(name: String): TensorInfo?
    
    /**
     * 获取上次推理的耗时
     *
     * @return 推理耗时
     */
    fun getInferenceTime(): Float
    
    /**
     * 关闭解析器并释放资源
     */
    override fun close()
    
    /**
     * 输出数据的封装类
     *
     * @param T 数据类型
     * @property data 输出数据数组
     * @property shape 输出数据的形状
     */
    data class OutputData<T>(
        val data: T,
        val shape: IntArray
    ) {
        // Overridden because the generated equals would compare shape by reference; here two
        // shapes match when they hold the same ints in the same order.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as OutputData<*>
            if (data != other.data) return false
            if (!shape.contentEquals(other.shape)) return false
            return true
        }

        override fun hashCode(): Int {
            // Kept consistent with equals: shape is hashed by its contents, and a null data (T may
            // be a nullable type) counts as 0.
            return (data?.hashCode() ?: 0) * 31 + shape.contentHashCode()
        }

        override fun toString(): String {
            // contentToString prints shape as its elements, e.g. [1, 224, 224, 3], instead of the
            // array's identity.
            return "OutputData(data=$data, shape=${shape.contentToString()})"
        }
    }
}
