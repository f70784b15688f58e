/*
 * Context for a webview page container. Its timing and page info objects are built only when first
 * read, and they stay the same after that. The tech type can be replaced.
 */
package com.lorvodex.hybrid.context

import com.lorvodex.hybrid.definition.H5PageInfo
import com.lorvodex.hybrid.definition.WebViewContainerTiming
import com.lorvodex.hybrid.definition.WebViewTechType

open class XhsH5ContainerContext : HybridContainerContext() {

    open var webViewTechType: WebViewTechType = WebViewTechType(0, 0)

    /**
     * Lazy delegates are synchronized by default, so every thread sees the same single instance.
     */
    open val webViewContainerTiming: WebViewContainerTiming by lazy { WebViewContainerTiming() }
    open val h5PageInfo: H5PageInfo by lazy {
        H5PageInfo()
    }

    override var containerType: HybridContainerType = HybridContainerType.XHS_WEBVIEW_PAGE

}
