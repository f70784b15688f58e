package com.lorvodex.configcenter

/**
 * Makes the key-value store of one config environment.
 */
interface KVStoreFactory {
    fun createStore(type: XYConfigEnvironment): KVStore
}
