package com.qualenex.diandian.spi

import android.content.Context

/**
 * IDevToolProxy - 开发工具代理接口
 */
interface IDevToolProxy {
    
    /**
     * 显示开发工具
     * @param context 上下文
     * @param tag 标签
     * @param data 数据对象
     */
    fun show(context: Context, tag: String, data: Any)
}
