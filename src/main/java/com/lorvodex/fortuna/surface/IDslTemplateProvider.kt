package com.lorvodex.fortuna.surface

import android.content.Context
import android.view.View
import com.lorvodex.fortuna.smart.model.BundleInfo
import com.lorvodex.robust.PatchProxy

/**
 * DSL 模板提供者协议
 *
 * 提供 DSL surface 的占位 view，并接收占位被真实 view 替换或加载失败的通知。
 */
interface IDslTemplateProvider {

    /**
     * 是否开启异步下载
     *
     * @default true
     */
    val asyncDownload: Boolean get() = true

    /**
     * 创建占位 view
     *
     * @param context Android Context
     * @param surfaceId surface id
     * @param bundleInfo bundle 信息
     * @return 占位视图
     */
    fun createPlaceholder(
        context: Context,
        surfaceId: String,
        bundleInfo: BundleInfo,
    ): View?

    /**
     * 占位视图已被真实 view 替换或 bundle 失败
     *
     * @param placeholder 占位 view
     * @param surfaceId 同上
     * @param success
     *   - `true`：bundle ready，real view 已替换 placeholder 的位置
     *   - `false`：加载失败，placeholder 继续显示
     */
    fun onPlaceholderDetached(placeholder: View, surfaceId: String, success: Boolean) {
        // Does nothing by default, so a provider overrides it only when it must react to
        // replacement or failure. It is called at most once per placeholder view.
        if (PatchProxy.proxyVoid4Para(this, placeholder, surfaceId, success, null, IDslTemplateProvider::class.java, 68547)) {
            return
        }
    }
}
