/*
 * Chooses the store for each config environment. Every environment gets the mixed store, except
 * DEVELOPMENT with persistence on and network off, which gets the mock store.
 */
package com.lorvodex.configcenter.impl

import com.lorvodex.configcenter.ConfigOptions
import com.lorvodex.configcenter.KVStore
import com.lorvodex.configcenter.KVStoreFactory
import com.lorvodex.configcenter.XYConfigEnvironment

class ConfigKvStoreFactoryImpl(private val options: ConfigOptions) : KVStoreFactory {
    /**
     * The when is exhaustive over the enum, so a new environment will not compile until a branch
     * is added here.
     */
    override fun createStore(type: XYConfigEnvironment): KVStore =
        when (type) {
            XYConfigEnvironment.PRODUCTION -> ConfigKvStoreMixImpl(type, options)
            XYConfigEnvironment.DEVELOPMENT -> {
                if (options.persistent) {
                    if (options.networkEnabled)
                        ConfigKvStoreMixImpl(type, options)
                    else
                        ConfigKvStoreMockImpl(type, options)
                } else ConfigKvStoreMixImpl(type, options)
            }
            XYConfigEnvironment.VERSION -> ConfigKvStoreMixImpl(type, options)
            XYConfigEnvironment.BOOT -> ConfigKvStoreMixImpl(type, options)
        }

}
