/*
 * Declares a memberless marker interface that requires no methods from implementers.
 */
package com.lorvodex.petal.core.common.base

interface PluginUpdateInfoUploadListener
