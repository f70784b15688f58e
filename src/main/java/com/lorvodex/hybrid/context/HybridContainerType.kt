package com.lorvodex.hybrid.context

/**
 * Each context subclass overrides containerType with its own entry.
 */
enum class HybridContainerType {

    /**
     *  XHS WEBVIEW 容器，对应为 XhsH5ContainerContext
     */
    XHS_WEBVIEW_PAGE,

    /**
     *  XHS EXT WEBVIEW 容器，对应为 ExtH5ContainerContext
     */
    XHS_EXT_WEBVIEW_PAGE,

    /**
     *  XHS WEBVIEW View容器，对应为 ViewH5ContainerContext
     */
    XHS_WEBVIEW_VIEW,

    /**
     * 单页面rn。 对应  为 RnPageContainerContext
     */
    XHS_RN_PAGE,


    /**
     * 非block容器, 对应为 RnNonBlockViewContainerContext
     */
    XHS_RN_NON_BLOCK_VIEW,


    /**
     * Type used by the plain HybridContainerContext base class.
     */
    DEFAULT;

}
