/*
 * Stateless singleton event with no payload, so every reference is the same instance.
 */
package com.qualenex.diandian.settlement.variants

object SpecShowTypeChangeEvent
