/*
 * Holds optional supplier lambdas that the webview library calls to get bridges, a resource
 * manager, a name string, a host list, and experiment and config values. The nested Build collects
 * each lambda through chained setters that return the builder via apply, and build() hands them
 * all to the private constructor, so Build is the only way to make an instance. Each accessor
 * invokes its lambda on every call without caching, so the supplier runs again each time. An unset
 * lambda makes the create methods return null and the getters return their default.
 */
package com.lorvodex.xywebview.interfaces

class XYWebViewExtensionFactory private constructor(
        private val xyWebViewBridgeV2Create: (() -> IXYWebViewBridge)?,
        private val xyWebViewBridgeV3Create: (() -> IXYWebViewBridge)?,
        private val xyWebViewResourceManagerCreate: (() -> XYWebViewResourceManager)?,
        private val xyDataFreeName: (() -> String)?,
        private val xyHostWhiteList: (() -> List<String>)?,
        private var xyExp: ((String) -> Int)?,
        private var xyConfig: ((String, Boolean) -> Boolean)?
) {

    internal fun createXyWebViewV2Bridge() = xyWebViewBridgeV2Create?.invoke()

    internal fun createXyWebViewV3Bridge() = xyWebViewBridgeV3Create?.invoke()

    internal fun createXYWebViewResourceManager() = xyWebViewResourceManagerCreate?.invoke()

    internal fun createXYDataFreeName() = xyDataFreeName?.invoke()

    internal fun createXYHostWhiteList(): List<String>? = xyHostWhiteList?.invoke()

    /**
     * The elvis fallback applies only when no experiment lambda was set, because a set lambda
     * returns a non-null Int; with no lambda getXYExp("k") gives 0, with { 3 } it gives 3 whatever
     * default is passed.
     */
    internal fun getXYExp(key: String, defaultValue: Int = 0) = xyExp?.invoke(key)
            ?: defaultValue

    /**
     * defaultValue is both handed to the lambda and used as the fallback; the fallback is reached
     * only when no config lambda was set, so a set lambda's answer wins even if it ignores the
     * default.
     */
    internal fun getXYConfig(key: String, defaultValue: Boolean = false) = xyConfig?.invoke(key, defaultValue)
            ?: defaultValue

    class Build {

        private var xyWebViewBridgeV2Create: (() -> IXYWebViewBridge)? = null
        private var xyWebViewBridgeV3Create: (() -> IXYWebViewBridge)? = null
        private var xyWebViewResourceManagerCreate: (() -> XYWebViewResourceManager)? = null
        private var xyDataFreeName: (() -> String)? = null
        private var xyExp: ((String) -> Int)? = null
        private var xyHostWhiteList: (() -> List<String>)? = null
        private var xyConfig: ((String, Boolean) -> Boolean)? = null

        fun setXYWebViewBridgeV2Create(xyWebViewBridgeV2Create: () -> IXYWebViewBridge) = apply {
            this.xyWebViewBridgeV2Create = xyWebViewBridgeV2Create
        }

        fun setXYWebViewBridgeV3Create(xyWebViewBridgeV3Create: () -> IXYWebViewBridge) = apply {
            this.xyWebViewBridgeV3Create = xyWebViewBridgeV3Create
        }

        fun setXYWebViewResourceManagerCreate(xyWebViewResourceManagerCreate: () -> XYWebViewResourceManager) = apply {
            this.xyWebViewResourceManagerCreate = xyWebViewResourceManagerCreate
        }

        fun setXYDataFreeName(xyDataFreeName: () -> String) = apply {
            this.xyDataFreeName = xyDataFreeName
        }

        /**
         * Unlike the other setters this one accepts null, so calling it with null clears a host
         * list set earlier.
         */
        fun setXYHostWhiteList(xyHostWhiteList: (() -> List<String>)?) = apply {
            this.xyHostWhiteList = xyHostWhiteList
        }

        fun setXYExpFactory(xyExp: (String) -> Int) = apply {
            this.xyExp = xyExp
        }

        fun setXYConfigFactory(xyConfig: (String, Boolean) -> Boolean) = apply {
            this.xyConfig = xyConfig
        }

        /**
         * A setter called twice keeps its last lambda, and fields never set reach the factory as
         * null.
         */
        fun build() = XYWebViewExtensionFactory(
                xyWebViewBridgeV2Create,
                xyWebViewBridgeV3Create,
                xyWebViewResourceManagerCreate,
                xyDataFreeName,
                xyHostWhiteList,
                xyExp,
                xyConfig
        )
    }
}
