/*
 * Declares DotsApmCommonParams as a class with no properties or methods.
 */
package com.lorvodex.dots.apm

class DotsApmCommonParams
