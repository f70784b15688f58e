/*
 * Name-keyed contract for adding, removing, finding, listing and clearing tool executors.
 */
package com.lorvodex.fortuna.engine.tool

/**
 * Registry for tool executors.
 */
interface IFortunaToolRegistry {
    fun register(executor: IToolExecutor)
    fun registerAll(executors: List<IToolExecutor>)
    fun unregister(name: String)
    fun find(name: String): IToolExecutor?
    fun all(): List<IToolExecutor>
    fun clear()

}
