/*
 * Context for a webview used as a view, not a full page.
 */
package com.lorvodex.hybrid.context

open class ViewH5ContainerContext : XhsH5ContainerContext() {

    override var containerType: HybridContainerType = HybridContainerType.XHS_WEBVIEW_VIEW

}
