/*
 * Location permission outcomes, each a singleton with a distinct integer code.
 */
package com.qualenex.diandian.model

sealed class LocateType(val value: Int) {
    data object UnKnow : LocateType(0)
    data object AllowLocation : LocateType(1)
    data object DenyLocation : LocateType(2)
}
