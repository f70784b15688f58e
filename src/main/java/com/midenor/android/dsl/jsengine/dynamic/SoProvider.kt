package com.midenor.android.dsl.jsengine.dynamic

/**
 * Pairs an enabled flag with a path string; implementers supply both.
 */
interface SoProvider {
	fun isEnabled(): Boolean
	fun getSoPath(): String
}
