/*
 * Holds one mutable isShow flag that callers can change in place.
 */
package com.qualenex.diandian.model

data class InputImageFooterItem(var isShow: Boolean)
