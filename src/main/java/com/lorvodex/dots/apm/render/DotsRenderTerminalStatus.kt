/*
 * Declares DotsRenderTerminalStatus as a singleton object with no members.
 */
package com.lorvodex.dots.apm.render

object DotsRenderTerminalStatus
