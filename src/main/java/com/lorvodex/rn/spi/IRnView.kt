package com.lorvodex.rn.spi

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * RN页面
 */
abstract class IRnView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * 设置错误的页面
     * @param view 错误的页面
     */
    abstract fun setErrorView(view: View)

    /**
     * 为RN页面绑定相关的数据
     */
    abstract fun bindData(data: Map<String,Any>)

    /**
     * 手动刷新RN界面
     */
    abstract fun refresh()
}
