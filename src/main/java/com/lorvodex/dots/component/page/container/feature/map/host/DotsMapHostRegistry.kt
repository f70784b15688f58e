/*
 * Holds one process-wide map host. A later setHost replaces the earlier host, and getHost throws
 * until a host is set.
 */
package com.lorvodex.dots.component.page.container.feature.map.host

internal object DotsMapHostRegistry {

    @Volatile
    private var host: DotsMapHost? = null

    fun setHost(host: DotsMapHost) {
        this.host = host
    }

    fun getHost(): DotsMapHost {
        return checkNotNull(host) {
            "Install DotsMapHost before opening a map page"
        }
    }
}
