/*
 * A shared singleton function that unwraps a Guava Optional bitmap to a nullable Bitmap, giving
 * null when the Optional is absent.
 */
package com.lorvodex.sharesdk.share.snapshot.dots

import android.graphics.Bitmap
import com.google.common.base.Optional

class OptionalBitmapExtractor private constructor() : Function1<Optional<Bitmap>, Bitmap?> {

    override fun invoke(optional: Optional<Bitmap>) = optional.orNull()

    companion object {

        val instance = OptionalBitmapExtractor()
    }
}
