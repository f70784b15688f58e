/*
 * Exposes two read-only properties: an isEnabled flag and a soPath string.
 */
package com.midenor.android.dsl.jsengine.dynamic

interface SoProvider {
	val isEnabled: Boolean
	val soPath: String
}
