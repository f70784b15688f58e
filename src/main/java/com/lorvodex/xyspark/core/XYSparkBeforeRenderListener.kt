package com.lorvodex.xyspark.core

/**
 * RenderListener
 * @param root 根节点
 * @param containerChange 根节点容器是否有变化
 */
internal interface XYSparkBeforeRenderListener {
    /**
     * This interface is internal, so only this module can implement or call it.
     */
    fun onBeforeRender(root: XYSparkNode, containerChange: Boolean)
}
