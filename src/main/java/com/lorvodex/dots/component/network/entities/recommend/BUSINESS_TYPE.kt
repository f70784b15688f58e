/*
 * Enumerates business type constants, each carrying a string value identical to its constant name.
 */
package com.lorvodex.dots.component.network.entities.recommend

// 业务类型
enum class BUSINESS_TYPE(val value: String) {
    DD_IMAGE_INPUT("DD_IMAGE_INPUT"),
    DD_GUIDE("DD_GUIDE"),
    DD_GUIDE_MSG("DD_GUIDE_MSG"),
    DD_GUIDE_GUEST_MSG("DD_GUIDE_GUEST_MSG"),
}
