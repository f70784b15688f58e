package com.lorvodex.fortuna.engine.tool

/**
 * Provides a collection of tools.
 */
interface IFortunaToolProvider {
    /**
     * Retrieve the list of tools provided by this source.
     */
    fun provideTools(): List<IToolExecutor>
}
