/*
 * Extends the Fresco-based loader so that an image destination may be a JSON object.
 * parseImageInfo picks the light or dark source by the current skin and passes x, y, width and
 * height on. onLoaded parses the same JSON onto the drawable's imageInfo. Destinations that do not
 * start with '{' fall through to the parent parser, and placeholder supplies a skin drawable with
 * fixed dp bounds.
 */
package com.lorvodex.dots.markdown.image

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.rebeka.dots.R
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhstheme.SkinConfig
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import io.noties.markwon.image.AsyncDrawable

class DotsSearchDrawableLoader: DotsFrescoDrawableLoader() {

    override fun onLoaded(drawable: AsyncDrawable) {
        if (drawable is DotsMarkdownAsyncDrawable) {
            val destination = drawable.destination
            // Leading whitespace is ignored only for the check; the untrimmed string goes to Gson.
            // A parse failure or a non-JSON destination sets imageInfo to null, replacing any
            // earlier value.
            drawable.imageInfo = if (destination.trim().startsWith('{')) {
                runCatching { Gson().fromJson(destination, DotsImageInfo::class.java) }.getOrNull()
            } else {
                null
            }
        }
    }

    @TryCatchReviewed
    override fun parseImageInfo(destination: String): DotsFrescoDrawableLoader.ImageInfo {
        // On a light skin the light field becomes the image source, otherwise the dark field does.
        // Any exception is logged and control falls through to the parent parser with the raw
        // string.
        if (destination.trim().startsWith('{')) {
            try {
                val info = Gson().fromJson(destination, DotsImageInfo::class.java)
                return DotsFrescoDrawableLoader.ImageInfo(
                    if (SkinConfig.isLightSkin()) info.light else info.dark,
                    info.x, info.y, info.width, info.height
                )
            } catch (e: JsonSyntaxException) {
                dotsLogger.e(TAG, "parseDestination JSON语法错误", e)
            } catch (e: JsonParseException) {
                dotsLogger.e(TAG, "parseDestination JSON解析失败", e)
            } catch (e: Exception) {
                dotsLogger.e(TAG, "parseDestination 发生未预期异常", e)
            }
        }
        // Reached for non-JSON destinations and after any logged parse failure.
        return super.parseImageInfo(destination)
    }

    override fun placeholder(drawable: AsyncDrawable): Drawable? {
        val drawable = SkinResourcesUtils.getSkinDrawable(
            R.drawable.dots_ic_paragraph_quote_corner_marker
        )

        // getSkinDrawable may return null, so bounds are set only when a drawable exists.
        if(drawable != null) {
            // Bounds run from -6dp to 10dp vertically and from 0 to 16dp horizontally, so the
            // marker starts above its origin. At density 2 they are (0, -12, 32, 20), using the
            // system display metrics.
            val top = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, -6f, Resources.getSystem().displayMetrics
            ).toInt()
            val right = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics
            ).toInt()
            val bottom = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
            ).toInt()
            drawable.setBounds(0, top, right, bottom)
        }

        return drawable
    }

    companion object {
        private const val TAG = "DotsSearchDrawableLoader"
    }
}
