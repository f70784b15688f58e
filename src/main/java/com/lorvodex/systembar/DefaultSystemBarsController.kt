/*
 * Declares the internal default controller, implementing the memberless system bars controller
 * interface.
 */
package com.lorvodex.systembar

internal class DefaultSystemBarsController : SystemBarsController
