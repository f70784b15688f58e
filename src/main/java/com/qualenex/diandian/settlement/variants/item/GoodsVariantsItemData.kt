/*
 * Sealed root limiting variant row types to this package's subclasses.
 */
package com.qualenex.diandian.settlement.variants.item

sealed class GoodsVariantsItemData
