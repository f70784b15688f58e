/*
 * Event carrying the size-page link that is sent when the arrow button is clicked.
 */
package com.qualenex.diandian.settlement.variants.item.label

data class Jump2SizePageEvent(val link: String)
