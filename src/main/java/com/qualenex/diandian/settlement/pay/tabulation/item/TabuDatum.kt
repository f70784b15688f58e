/*
 * Sealed base type that limits the price-breakdown row models to a closed set.
 */
package com.qualenex.diandian.settlement.pay.tabulation.item

sealed class TabuDatum
