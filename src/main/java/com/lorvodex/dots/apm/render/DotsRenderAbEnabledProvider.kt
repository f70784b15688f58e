/*
 * Single shared DotsRenderEnabledProvider instance that overrides nothing, so it inherits the
 * interface's defaults.
 */
package com.lorvodex.dots.apm.render

object DotsRenderAbEnabledProvider : DotsRenderEnabledProvider
