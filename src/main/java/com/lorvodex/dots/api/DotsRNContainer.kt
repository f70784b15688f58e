package com.lorvodex.dots.api

import android.view.View

/**
 * Wraps a view from createContainer; props are passed through updateProps.
 */
interface DotsRNContainer {
    /** 获取对应 View 视图 */
    fun getView(): View

    /** 更新属性 */
    fun updateProps(props: Map<String, Any?>)

    /** 销毁 */
    fun destroy()
}
