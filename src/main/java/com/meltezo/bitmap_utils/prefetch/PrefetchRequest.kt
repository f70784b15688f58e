/*
 * Declares an empty PrefetchRequest class with no fields or behavior.
 */
package com.meltezo.bitmap_utils.prefetch

class PrefetchRequest
