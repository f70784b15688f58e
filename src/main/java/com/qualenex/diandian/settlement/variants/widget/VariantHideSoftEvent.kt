/*
 * Memberless singleton whose only use is as a marker event value.
 */
package com.qualenex.diandian.settlement.variants.widget

object VariantHideSoftEvent
