/*
 * Holds one host in a volatile field, and a later install replaces the earlier one. requireHost
 * throws IllegalStateException until a host is installed.
 */
package com.lorvodex.dots.component.page.container.comm

object DotsPageContainerHostRegistry {

    @Volatile
    private var host: DotsPageContainerHost? = null

    fun install(host: DotsPageContainerHost) {
        this.host = host
    }

    fun requireHost(): DotsPageContainerHost {
        return checkNotNull(host) {
            "Install DotsPageContainerHost before opening or restoring a container"
        }
    }
}
