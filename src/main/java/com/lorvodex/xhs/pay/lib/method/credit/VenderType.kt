/*
 * Maps each card vendor to its integer code; ANTOM is 1.
 */
package com.lorvodex.xhs.pay.lib.method.credit

/**
 * vendorCode:
 * 1:antom
 */
internal enum class VenderType(val typeCode: Int) {
    ANTOM(1),
}
