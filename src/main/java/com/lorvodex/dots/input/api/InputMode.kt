/*
 * Lists the two ways input can be entered: typed text or voice.
 */
package com.lorvodex.dots.input.api

enum class InputMode { TEXT, VOICE }
