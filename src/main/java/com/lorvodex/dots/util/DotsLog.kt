/*
 * Reads the logger from DotsModuleCenter on each access, for logging inside the module.
 */
package com.lorvodex.dots.util

import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.log.DotsLogger

internal val dotsLogger: DotsLogger get() = DotsModuleCenter.instance.logger
