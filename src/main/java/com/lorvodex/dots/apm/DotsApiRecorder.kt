/*
 * Declares DotsApiRecorder as a class with no members or behavior.
 */
package com.lorvodex.dots.apm

class DotsApiRecorder
