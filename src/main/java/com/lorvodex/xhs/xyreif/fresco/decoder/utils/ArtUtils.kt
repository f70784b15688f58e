/*
 * An empty object annotated TargetApi for Lollipop; it declares no members.
 */
package com.lorvodex.xhs.xyreif.fresco.decoder.utils

import android.annotation.TargetApi
import android.os.Build

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
object ArtUtils
