/*
 * Builds a selected activity marker for the map entirely in code: a fixed-width bubble with a bold
 * two-line title, plus optional icons near its upper corners. Everything is created and attached
 * once, from the init block. initAllViews runs initBubbleView, initBubbleContent and
 * initCornerIcons in that order, and that order decides which child FrameLayout draws on top. The
 * lazy holders are private and read only through the getter properties near the bottom of the
 * class. Every dp size is converted with the system display metrics, not with the context's
 * resources.
 */
package com.lorvodex.redmap.basepoimap.marker.views

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import com.lorvodex.redmap.R
import com.lorvodex.redmap.basepoimap.marker.views.customview.EllipsizeTextView
import com.lorvodex.redmap.basepoimap.model.StandardInfoStyle
import com.lorvodex.redmap.utils.setTopMargin
import com.lorvodex.utils.ext.setMarginStart2
import com.lorvodex.utils.ext.setPaddingBottom
import com.lorvodex.utils.ext.setPaddingTop

/**
 * 活动 自定义坐标点view
 */
open class MapStandardSelectedActivityMarkerView @JvmOverloads constructor(
        private val context: Context,
        private val style: StandardInfoStyle?,
        private val rightCornerDrawable: Drawable? = null,
        private val leftCornerDrawable: Drawable? = null,
        private val customBackground: Boolean = false,
        private var backgroundDrawable: NinePatchDrawable? = null,
        attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {


    /**
     * These lazy holders must be declared above the init block, because Kotlin runs property
     * initializers and init blocks in source order. If they were declared below it, initAllViews
     * would read holders that are still null. The getter properties further down have no backing
     * field, so their position does not matter.
     */
    private val bubbleViewLazy = lazy {
        RelativeLayout(context)
    }

    private val rightUpperCornerIvLazy = lazy {
        ImageView(context)
    }

    private val leftUpperCornerIvLazy = lazy {
        ImageView(context)
    }

    /**
     * Both dp values are converted to pixels before they reach EllipsizeTextView.
     */
    private val titleViewLazy = lazy {
        EllipsizeTextView(
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        62f,
                        Resources.getSystem().displayMetrics
                ), TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                72f,
                Resources.getSystem().displayMetrics
        ), context
        )
    }


    /**
     * 地图标地 背景
     */
    private fun initBubbleView() {
        // TypedValue.applyDimension multiplies dp by density, and toInt truncates the result. For
        // example, 113dp at density 2.625 gives 296.625, so the bubble is 296px wide.
        bubbleView.apply {

            gravity = Gravity.CENTER_HORIZONTAL
            //  气泡宽度
            layoutParams = RelativeLayout.LayoutParams(
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            113f,
                            Resources.getSystem().displayMetrics
                    ).toInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // This is the first child added to the marker, so the corner icons added later in
        // initCornerIcons draw on top of it.
        addView(bubbleView)
    }

    /**
     * 地图标地内部
     */
    private fun initBubbleContent() {
        // The views nest as bubbleView (113dp wide), then this content view (105dp wide), then
        // titleView.
        val bubbleContentView = RelativeLayout(context)
        bubbleContentView.apply {
            gravity = Gravity.CENTER_HORIZONTAL


            layoutParams = LayoutParams(
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            105f,
                            Resources.getSystem().displayMetrics
                    ).toInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // There are three cases. When customBackground is false, the activity background is
            // used and backgroundDrawable is ignored. When it is true, the supplied nine-patch is
            // used, or the common selected background if none was passed.
            if (customBackground) {
                if (backgroundDrawable == null) {
                    setBackgroundResource(R.drawable.red_map_common_select)
                } else {
                    background = backgroundDrawable
                }
            } else {
                setBackgroundResource(R.drawable.red_map_activity_base_select)
            }
            setTopMargin(
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            18f,
                            Resources.getSystem().displayMetrics
                    ).toInt()
            )
            // The 18dp top margin plus this 52dp padding starts the title 70dp below the top of
            // the bubble. The left icon ends at most 68dp down (8dp margin plus 60dp height), so
            // the title sits below it.
            setPaddingTop(
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            52f,
                            Resources.getSystem().displayMetrics
                    ).toInt()
            )
            setPaddingBottom(
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            30f,
                            Resources.getSystem().displayMetrics
                    ).toInt()
            )
        }

        titleView.apply {
            layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
            setLineSpacing(
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            -1f,
                            Resources.getSystem().displayMetrics
                    ), 1F
            )
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 2
            // If style is null, or its title is null, the title is set to null text.
            text = style?.title
            setTypeface(null, Typeface.BOLD)
            // getDimension already returns pixels, so the size is given in PX units to keep it
            // from being scaled a second time.
            setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.xhs_theme_text_12)
            )
            setTextColor(
                    ContextCompat.getColor(context, R.color.reds_Label)
            )

            gravity = Gravity.CENTER_HORIZONTAL
        }
        bubbleContentView.addView(titleView)
        bubbleView.addView(bubbleContentView)
    }

    /**
     * 坐标点 左上角和右上角的图标
     */
    private fun initCornerIcons() {

        leftUpperCornerIv.apply {
            val params = LayoutParams(
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            60f,
                            Resources.getSystem().displayMetrics
                    ).toInt(),
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            60f,
                            Resources.getSystem().displayMetrics
                    ).toInt()
            )
            // When a right icon is present, the left icon moves to the start edge with 8dp top and
            // start margins. When there is no right icon, the left icon is centred horizontally
            // with no margins.
            if (rightCornerDrawable != null) {
                params.gravity = Gravity.START
                layoutParams = params
                setTopMargin(
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                8f,
                                Resources.getSystem().displayMetrics
                        ).toInt()
                )
                setMarginStart2(
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                8f,
                                Resources.getSystem().displayMetrics
                        ).toInt()
                )
            } else {
                params.gravity = Gravity.CENTER_HORIZONTAL
                layoutParams = params
            }
            // If leftCornerDrawable is null, no image is set and the ImageView stays blank, though
            // it is still added. The drawable is tilted only when a right icon is also shown.
            leftCornerDrawable?.also {
                if (rightCornerDrawable != null) {
                    setImageDrawable(rotateBitmapDrawable(it.toBitmap()))
                } else {
                    setImageDrawable(it)
                }
            }
        }


        // The right icon is 80dp by 62dp, pinned to the end edge with a 5dp top margin.
        rightUpperCornerIv.apply {
            layoutParams = LayoutParams(
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            80f,
                            Resources.getSystem().displayMetrics
                    ).toInt(),
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            62f,
                            Resources.getSystem().displayMetrics
                    ).toInt()
            ).apply {
                gravity = Gravity.END
            }
            setTopMargin(
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            5f,
                            Resources.getSystem().displayMetrics
                    ).toInt()
            )
            // With no right drawable, this ImageView is still added, but it stays empty.
            rightCornerDrawable?.also {
                setImageDrawable(it)
            }
        }
        // The right icon is added before the left one, so where the two overlap, the left icon
        // draws above it.
        addView(rightUpperCornerIv)

        addView(leftUpperCornerIv)
    }

    private fun initAllViews() {
        initBubbleView()
        initBubbleContent()
        initCornerIcons()
    }


    /**
     * 将图片绕中心旋转 -20 度
     */
    private fun rotateBitmapDrawable(bitmap: Bitmap): BitmapDrawable {
        // The output bitmap has the same size as the source, so any corners that rotate outside
        // those bounds are clipped.
        val sourceWidth = bitmap.width
        val sourceHeight = bitmap.height

        val rotated = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(rotated)
        // The canvas origin moves to the centre, and the bitmap is drawn offset by minus half its
        // size so that it rotates about its own centre. For example, a 120×120 source gives
        // offsets of 60 and 60, which places its top-left corner at (-60,-60).
        val xOffset = sourceWidth / 2f
        val yOffset = sourceHeight / 2f
        canvas.translate(xOffset, yOffset)
        // Canvas y grows downward, so a negative angle turns the image counter-clockwise on
        // screen.
        canvas.rotate(-20F)
        canvas.drawBitmap(bitmap, -xOffset, -yOffset, null)


        return BitmapDrawable(context.resources, rotated)
    }

    private val bubbleView: RelativeLayout
        get() = bubbleViewLazy.value

    private val rightUpperCornerIv: ImageView
        get() = rightUpperCornerIvLazy.value

    private val leftUpperCornerIv: ImageView
        get() = leftUpperCornerIvLazy.value

    private val titleView: EllipsizeTextView
        get() = titleViewLazy.value

    /**
     * The marker's own size wraps its children before they are built and added.
     */
    init {
        layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        initAllViews()

    }

    companion object

}
