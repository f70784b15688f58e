/*
 * Event subclassing DynamicLinkerEvent whose isStrictlyOnMainThread returns the attach flag given
 * at construction.
 */
package com.qualenex.diandian.settlement.variants

import com.lorvodex.foundation.core.v2.DynamicLinkerEvent

data class VariantIllegalLinkEvent(val attach: Boolean) : DynamicLinkerEvent() {

    override val isStrictlyOnMainThread: Boolean
       get() = attach
}
