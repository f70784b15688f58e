/*
 * Pairs a tap rectangle with the action to run when it is hit.
 */
package com.lorvodex.redmap.snapshotmap.model

import android.graphics.RectF

data class Hotspot(val rect: RectF, val onClick: () -> Unit)
