/*
 * Renders a horizontal, vertically centred row of text, image and fixed-width space views from a
 * list of SpanTextItem entries. The entries are either given directly or parsed from JSON with
 * Gson. createElement turns each entry into a typed element, and a matching add method builds one
 * child view from it and appends it. The items list is the only state: setContent and
 * setContentFromJson replace it and rebuild the children, and onConfigurationChanged rebuilds them
 * from it again. Entries whose type is not text, image or space produce no view.
 */
package com.qualenex.diandian.settlement.widget

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import androidx.core.view.children
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.qualenex.common.view.load
import com.qualenex.diandian.settlement.utils.GoodsDetailSkinUtils
import com.qualenex.diandian.settlement.variants.entities.widget.SpanTextItem
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView

class CommercialSpanTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Kept after rendering so the row can be rebuilt on a configuration change without the caller
     * supplying the data again.
     */
    private var items = mutableListOf<SpanTextItem>()

    /**
     * Typed, non-null form of one SpanTextItem; each subclass holds only the fields its view
     * reads, and the Gson annotations accept either snake_case or camelCase keys.
     */
    sealed class RichElement

    data class TextElement(
        @SerializedName("type") val type: String,
        @SerializedName("content") val content: String,
        @SerializedName("text_color", alternate = arrayOf("textColor")) val textColor: String,
        @SerializedName("text_color_dark", alternate = arrayOf("textColorDark")) val textColorDark: String,
        @SerializedName("token_name", alternate = arrayOf("tokenName")) val tokenName: String,
        @SerializedName("text_size", alternate = arrayOf("textSize")) val textSize: Float,
        @SerializedName("font_weight", alternate = arrayOf("fontWeight")) val fontWeight: String
    ) : RichElement()

    data class ImageElement(
        @SerializedName("type") val type: String,
        @SerializedName("url") val url: String,
        @SerializedName("width") val width: Int,
        @SerializedName("height") val height: Int
    ) : RichElement()

    data class SpaceElement(
        @SerializedName("type") val type: String,
        @SerializedName("width") val width: Int
    ) : RichElement()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setContent(elements: List<SpanTextItem>) {
        // Skips the rebuild when the new list equals the current one element by element, so
        // repeated calls with equal data keep the existing child views.
        if (items == elements) return
        items.clear()
        removeAllViews()
        items.addAll(elements)
        renderItems()
    }

    fun setContentFromJson(jsonElement: JsonElement) {
        items.clear()
        removeAllViews()
        // Any parse failure is swallowed, including a null result that fails the non-null
        // assertion; the cleared items then stay empty and nothing is rendered.
        kotlin.runCatching {
            val typeToken = object : TypeToken<List<SpanTextItem>>() {}.type
            val gson: Gson = GsonUtils.gson
            val list: List<SpanTextItem>? = gson.fromJson(jsonElement, typeToken)
            items.addAll(list!!)
        }.onSuccess {
            renderItems()
        }
    }

    /**
     * Returns the first image child, or null when the row is empty or holds no image.
     */
    fun getFirstImageView(): SimpleDraweeView? {
        return if (childCount > 0) {
            children.filterIsInstance<SimpleDraweeView>().firstOrNull()
        } else {
            null
        }
    }

    fun getFirstTextView(): TextTokenCustomView? {
        return if (childCount > 0) {
            children.filterIsInstance<TextTokenCustomView>().firstOrNull()
        } else {
            null
        }
    }

    /**
     * Appends views without clearing, so callers remove old children first. The when has no else
     * branch, so an unknown type is skipped here and the exception in createElement is never
     * reached from this loop.
     */
    private fun renderItems() {
        for (item in items) {
            when (item.type) {
                "text" -> addTextView(createElement(item) as TextElement)
                "image" -> addImageView(createElement(item) as ImageElement)
                "space" -> addSpaceView(createElement(item) as SpaceElement)
            }
        }
    }

    /**
     * Missing fields become empty strings or zero; for example, a text item without textSize gets
     * size 0f, and an image without width gets a width of 0 dp.
     */
    private fun createElement(item: SpanTextItem): RichElement {
        return when (item.type) {
            "text" -> TextElement(
                item.type,
                item.content ?: "",
                item.textColor ?: "",
                item.textColorDark ?: "",
                item.tokenName ?: "",
                item.textSize ?: 0f,
                item.fontWeight ?: ""
            )
            "image" -> ImageElement(
                item.type,
                item.url ?: "",
                item.width ?: 0,
                item.height ?: 0
            )
            "space"-> SpaceElement(
                item.type,
                item.width ?: 0
            )
            else -> throw IllegalArgumentException("Unknown span type: ${item.type}")
        }
    }

    private fun addTextView(element: TextElement) {
        val tv = TextTokenCustomView(context)
        tv.text = element.content
        tv.textSize = element.textSize
        // parseColor receives both the light and the dark colour strings; when it returns null,
        // the view keeps its default text colour.
        GoodsDetailSkinUtils.parseColor(element.textColor, element.textColorDark)?.let {
            tv.setTextColor(it)
        }
        // Only the exact string bold selects a bold face; any other weight, including an empty
        // one, is regular.
        tv.setTypeface(if (element.fontWeight == "bold") Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        addView(tv)
    }

    private fun addImageView(element: ImageElement) {
        val imageView = SimpleDraweeView(context)
        // Width and height are dp values converted with the system display metrics; for example,
        // 16 dp at density 3.0 gives 48 px.
        imageView.layoutParams = ViewGroup.LayoutParams(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, element.width.toFloat(), Resources.getSystem().displayMetrics).toInt(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, element.height.toFloat(), Resources.getSystem().displayMetrics).toInt()
        )
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        // A zero fade duration shows the loaded image at once instead of fading it in.
        imageView.hierarchy.fadeDuration = 0
        imageView.load(element.url)
        addView(imageView)
    }

    private fun addSpaceView(element: SpaceElement) {
        val space = Space(context)
        // The space is the given number of dp wide and fills the row height.
        space.layoutParams = ViewGroup.LayoutParams(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, element.width.toFloat(), Resources.getSystem().displayMetrics).toInt(),
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        addView(space)
    }

    /**
     * Rebuilding from items lets parseColor, which is given both light and dark values, pick the
     * colours again for the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        removeAllViews()
        renderItems()
    }

    companion object
}
