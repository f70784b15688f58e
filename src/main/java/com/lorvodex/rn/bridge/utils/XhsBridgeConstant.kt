/*
 * Declares an empty object with no members or state.
 */
package com.lorvodex.rn.bridge.utils

object XhsBridgeConstant
