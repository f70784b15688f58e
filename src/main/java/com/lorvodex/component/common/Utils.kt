package com.lorvodex.component.common

import com.lorvodex.component.ComponentUtil

/**
 * Name helpers of the component frame.
 */
object Utils {
    /**
     * A group or host name as it stands in a generated class name: capitalised, e.g. "host" gives "Host".
     */
    @JvmStatic
    fun formatName(name: String?): String {
        return ComponentUtil.capitalize(name ?: "") ?: ""
    }
}
