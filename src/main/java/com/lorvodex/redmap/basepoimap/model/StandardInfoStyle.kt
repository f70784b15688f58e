/*
 * Holds a marker's info-window style as Gson reads it from the serialized names, along with
 * preloaded drawables that are kept out of serialization. The combined description text and the
 * pixel widths of the description and title are worked out lazily on first read. Each value is
 * then cached for that instance, so drawing code can size the text without measuring it again.
 */
package com.lorvodex.redmap.basepoimap.model

import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.redmap.basepoimap.utils.MeasurePaint

@Keep
data class StandardInfoStyle(
    @SerializedName("icon")
    val icon: String = "",
    @SerializedName("image")
    val image: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("desc")
    val desc: String = "",
    @SerializedName("desc_prefix")
    val descPrefix: String = "",
    val autoFocus: Boolean = false,
    val iconStyle: Int = 0,
    val showPin: Boolean = true,
    @SerializedName("activity")
    val activity: StandardActivityInfo? = null,
    var anchorPoint: AnchorPoint? = null,
    override val collisionRect: CollisionRect? = null,
    override val alpha: Float = 1.0f
) : IMarkerStyle {

    /**
     * The value comes from fullDescLazy, and the two width getters below delegate the same way, so
     * each is computed at most once per instance.
     */
    val fullDesc: String
        get() = fullDescLazy.value

    val fullDescWidth: Float
        get() = fullDescWidthLazy.value

    val titleWidth: Float
        get() = titleWidthLazy.value

    @Transient
    var preloadImageDrawable: BitmapDrawable? = null

    @Transient
    var preloadIconDrawable: BitmapDrawable? = null

    private val fullDescLazy = lazy {
        return@lazy when {
            // When both parts are present they are joined with a separator character, so prefix
            // "A" and desc "B" give "A丨B". Otherwise the result is whichever part is non-empty, or
            // an empty string.
            descPrefix.isNotEmpty() && desc.isNotEmpty() -> "${descPrefix}丨$desc"
            descPrefix.isNotEmpty() -> descPrefix
            desc.isNotEmpty() -> desc
            else -> ""
        }
    }

    /**
     * Measures the text at 10sp in the default typeface, converting to pixels with the system-wide
     * display metrics rather than a Context's.
     */
    private val fullDescWidthLazy = lazy {
        MeasurePaint.measureTextWidth(
            fullDesc,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, Resources.getSystem().displayMetrics),
            Typeface.DEFAULT
        )
    }

    /**
     * Works like the description width, but at 11sp bold, so it matches only a title drawn at that
     * size and weight.
     */
    private val titleWidthLazy = lazy {
        MeasurePaint.measureTextWidth(
            title,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, Resources.getSystem().displayMetrics),
            Typeface.DEFAULT_BOLD
        )
    }
}
