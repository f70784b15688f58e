/*
 * Holds one package-level mutable XstConfig, exposed to Java as a static field.
 */
package com.lorvodex.smarttracking.xst.config

@JvmField
var config: XstConfig = XstConfig()
