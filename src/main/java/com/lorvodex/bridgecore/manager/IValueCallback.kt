package com.lorvodex.bridgecore.manager

/**
 * Receives a bridge call's result as its adapter made it.
 */
interface IValueCallback<T> {

    fun onReceiveValue(value: T)
}
