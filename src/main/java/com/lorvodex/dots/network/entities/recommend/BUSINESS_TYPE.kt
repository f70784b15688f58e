/*
 * Enumerates business-type tags; each constant's value string repeats its own name exactly.
 */
package com.lorvodex.dots.network.entities.recommend

enum class BUSINESS_TYPE(val value: String) {
    DD_IMAGE_INPUT("DD_IMAGE_INPUT"),
    DD_GUIDE("DD_GUIDE"),
    DD_GUIDE_MSG("DD_GUIDE_MSG"),
    DD_GUIDE_GUEST_MSG("DD_GUIDE_GUEST_MSG")
}
