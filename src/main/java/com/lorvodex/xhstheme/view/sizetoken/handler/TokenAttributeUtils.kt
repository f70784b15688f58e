/*
 * Reads the optional tokenMaxGear integer from the SizeToken styleable and turns it into a
 * SizeGear. It returns null when the attributes are null, the value is unset, or parsing fails.
 */
package com.lorvodex.xhstheme.view.sizetoken.handler

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.util.AttributeSet
import com.lorvodex.xhstheme.R
import com.lorvodex.xhstheme.view.sizetoken.SizeGear
import io.sentry.android.core.SentryLogcatAdapter

object TokenAttributeUtils {

    fun resolveMaxGear(context: Context, attrs: AttributeSet?): SizeGear? {
        if (attrs == null) return null

        var maxGear: SizeGear? = null
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.SizeToken)
        try {
            // -1 marks an unset attribute, so an explicitly declared -1 is also treated as absent.
            val gearValue = typedArray.getInt(R.styleable.SizeToken_tokenMaxGear, -1)
            if (gearValue != -1) {
                maxGear = SizeGear.fromValue(gearValue)
            }
        } catch (e: Resources.NotFoundException) {
            SentryLogcatAdapter.w("TokenAttributeUtils", "SizeToken styleable not found in resources", e)
        } catch (e: IllegalArgumentException) {
            SentryLogcatAdapter.w("TokenAttributeUtils", "Invalid gear value for tokenMaxGear attribute", e)
        } catch (e: RuntimeException) {
            SentryLogcatAdapter.e("TokenAttributeUtils", "Unexpected error while parsing tokenMaxGear attribute", e)
        } finally {
            // Recycling in finally releases the TypedArray on every path, failures included.
            typedArray.recycle()
        }

        return maxGear
    }
}
