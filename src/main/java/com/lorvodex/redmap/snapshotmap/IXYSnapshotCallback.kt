/*
 * Callback pair for map snapshots; the delivered bitmap is nullable, so each implementer must
 * handle null.
 */
package com.lorvodex.redmap.snapshotmap

import android.graphics.Bitmap

interface IXYSnapshotCallback {
    fun onSnapshotReady(bitmap: Bitmap?)
    fun beforeSnapshot()
}
