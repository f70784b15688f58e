/*
 * Hybrid context that marks its container as the external webview page type.
 */
package com.lorvodex.hybrid.context

open class ExtH5ContainerContext : HybridContainerContext() {

    override var containerType: HybridContainerType = HybridContainerType.XHS_EXT_WEBVIEW_PAGE

}
