/*
 * Declares a member-less interface in the render package.
 */
package com.lorvodex.dots.apm.render

interface DotsRenderEnabledProvider
