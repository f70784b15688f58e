/*
 * Holds a plugin's automatic start settings: whether it starts before the first screen, and its
 * numeric priority.
 */
package com.lorvodex.petal.core.common

data class AutoStrategy(
    val pluginName: String,
    val beforeFirstScreen: Boolean,
	val priority: Int
) {
    
    fun isBeforeFirstScreen() = beforeFirstScreen
    
    /**
     * Priorities 7, 8 and 9 all count as high.
     */
    fun isHighPriority() = priority >= 7
    
    fun isLowestPriority() = priority == 9

    companion object
}
