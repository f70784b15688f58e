package com.lorvodex.xhstheme.arch

/**
 * Marker for views that can show an error state.
 */
interface ErrorView
