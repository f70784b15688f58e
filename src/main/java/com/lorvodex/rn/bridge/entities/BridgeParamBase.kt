/*
 * Generic bridge payload pairing typed, nullable data with a callback identifier.
 */
package com.lorvodex.rn.bridge.entities

open class BridgeParamBase<T> (
    val data: T?,
    val callback: String?
)
