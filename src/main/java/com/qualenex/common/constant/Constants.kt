/*
 * Keys for stored values about location and the long-link IP switch and list.
 */
package com.qualenex.common.constant

object Constants {
    // 位置相关
    const val KV_LOCATION_COUNTRY = "location_country"

    // 长链IP相关
    const val KV_LONGLINK_IP_ENABLE = "longlink_ip_enable"
    const val KV_LONGLINK_IP_LIST = "longlink_ip_list"
}
