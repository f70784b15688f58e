package com.lorvodex.dots.manager

/**
 * Top-level private, so visible only in this file.
 */
private const val TAG = "DotsAIAnswerVersionManager"
