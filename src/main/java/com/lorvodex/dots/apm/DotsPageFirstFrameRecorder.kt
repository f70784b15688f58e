/*
 * Declares a class with no members; DotsApmRecorder keeps one shared instance of it.
 */
package com.lorvodex.dots.apm

class DotsPageFirstFrameRecorder
