/*
 * Gives AbstractPvAddStrategy one shared instance with nothing overridden.
 */
package com.lorvodex.smarttracking.ubt

object DefaultPvAddStrategy : AbstractPvAddStrategy()
