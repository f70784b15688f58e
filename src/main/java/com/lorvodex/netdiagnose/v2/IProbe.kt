package com.lorvodex.netdiagnose.v2

/**
 * 检测器的基类
 * 对一个检测器而言 可以有多种检测方式，目前支持的是 {@link runNative} 使用native的方式进行调用，或者使用
 * shell的方式{ @link runShell} 进行直接调用
 */
abstract class IProbe(private val useNative: Boolean) {
    /**
     * 探测器开始探测
     */
    fun run() {
        // Exactly one hook runs per call, chosen by useNative; a subclass that overrides only one
        // leaves the other as a no-op.
        if (useNative) runNative() else runShell()
    }

    /**
     * 使用shell的方式进行数据的采集，默认为空实现
     */
    open fun runShell() {}

    /**
     * 使用native的方式进行数据的采集 默认空实现
     */
    open fun runNative() {}

    /**
     * 返回是否使用native的方式进行探测
     *
     * @return 是否使用native的方式进行探测
     */
    fun isUseNative() = useNative


}
