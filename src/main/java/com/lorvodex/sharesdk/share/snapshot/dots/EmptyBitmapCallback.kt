/*
 * Implements BitmapCallback with an empty body, adding no behaviour of its own.
 */
package com.lorvodex.sharesdk.share.snapshot.dots

import com.lorvodex.android.redutils.image.BitmapCallback

class EmptyBitmapCallback : BitmapCallback
