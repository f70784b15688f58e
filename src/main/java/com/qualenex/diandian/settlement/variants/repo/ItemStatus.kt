/*
 * Lists three item status values: NORMAL, ALL_SKU_OFF and NONE_SPEC.
 */
package com.qualenex.diandian.settlement.variants.repo

internal enum class ItemStatus {
  NORMAL,
  ALL_SKU_OFF,
  NONE_SPEC,
}
