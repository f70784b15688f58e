/*
 * An AppCompatImageView that loads pictures through Glide and shapes both the picture and its
 * placeholder as a circle, with one uniform corner radius, or with four separate corner radii read
 * from XML attributes. The init block reads those attributes and starts a first load. The
 * setImageURI overloads and related methods build a Glide request with a placeholder, centre crop
 * and optional watermark, then pass it to setImageRadius, which picks the shape transform and
 * starts the load into this view. Most URL loads record imageLoadStartTime and attach ubcCallBack,
 * which reports success or failure with elapsed time to UBATrackerUtils. onDraw draws through an
 * enlarged off-screen layer whenever the view is rotated.
 */
package com.qualenex.common.view

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.SystemClock
import android.util.AttributeSet

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.qualenex.common.R
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.image.WatermarkTransformation

class GlideImageView constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private var isCircle = false
    private var imageUrl: String? = null
    private var imageResource: Int = 0
    /**
     * Uniform radius in pixels from the cornerRadius attribute; it is applied on its own only
     * while all four corner fields are 0.
     */
    private var cornerRadius: Float = 0F
    /**
     * Public so callers can change corners after inflation; setImageRadius and
     * getPlaceholderDrawable read these fields when a request is built, so a change affects only
     * loads started afterwards.
     */
    var cornerRadiusTopLeft: Float = 0F
    var cornerRadiusTopRight: Float = 0F
    var cornerRadiusBottomLeft: Float = 0F
    var cornerRadiusBottomRight: Float = 0F

    init {
        attrs?.apply {
            // The TypedArray must be released with recycle once every attribute has been read.
            val typedArray = context.obtainStyledAttributes(attrs, com.qualenex.common.R.styleable.GlideImageView)
            imageUrl = typedArray.getString(com.qualenex.common.R.styleable.GlideImageView_imageUrl)
            imageResource =
                typedArray.getResourceId(com.qualenex.common.R.styleable.GlideImageView_imageResource, 0)
            isCircle = typedArray.getBoolean(com.qualenex.common.R.styleable.GlideImageView_isCircle, false)
            // getDimension returns pixels already scaled from dp or sp; for example, cornerRadius
            // resolving to 24 with only cornerRadiusTopLeft set to 12 yields corners 12, 24, 24,
            // 24.
            cornerRadius = typedArray.getDimension(com.qualenex.common.R.styleable.GlideImageView_cornerRadius, 0F)
            //如果cornerRadius已经设置值，其它四个角直接取这个值，如果其中有某一个角单独有设置了，则采用单独的角的值
            cornerRadiusTopLeft = typedArray.getDimension(
                com.qualenex.common.R.styleable.GlideImageView_cornerRadiusTopLeft,
                cornerRadius
            )
            cornerRadiusTopRight = typedArray.getDimension(
                com.qualenex.common.R.styleable.GlideImageView_cornerRadiusTopRight,
                cornerRadius
            )
            cornerRadiusBottomLeft = typedArray.getDimension(
                com.qualenex.common.R.styleable.GlideImageView_cornerRadiusBottomLeft,
                cornerRadius
            )
            cornerRadiusBottomRight = typedArray.getDimension(
                com.qualenex.common.R.styleable.GlideImageView_cornerRadiusBottomRight,
                cornerRadius
            )
            typedArray.recycle()
        }

        // Kotlin runs initializers in declaration order, so this call happens before ubcCallBack
        // and imageLoadStartTime are initialized and must not rely on them.
        loadImage()
    }

    /**
     * Builds a solid colour placeholder with the same outline as the final image; resId must name
     * a colour, because ContextCompat.getColor resolves it.
     */
    private fun getPlaceholderDrawable(resId: Int = R.color.default_main_background_black_alpha_05): Drawable {
        return GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, resId))

            if (isCircle) {
                shape = GradientDrawable.OVAL
            } else {
                // 若四个角都没有单独设置，则取cornerRadius，存在单独其中一角已设置，则以这个为准，通过cornerRadiusTopLeft，cornerRadiusTopRight，cornerRadiusBottomLeft，cornerRadiusBottomRight获取，按顺序依次为左上、右上、右下、左下
                if (cornerRadiusTopLeft == 0F && cornerRadiusTopRight == 0F && cornerRadiusBottomLeft == 0F && cornerRadiusBottomRight == 0F) {
                    // With cornerRadius also 0 the placeholder stays a plain rectangle.
                    if (this@GlideImageView.cornerRadius != 0F) {
                        setCornerRadius(this@GlideImageView.cornerRadius)
                    }
                } else {
                    // cornerRadii takes eight values, an x and a y radius per corner; equal pairs
                    // give circular arcs.
                    cornerRadii = floatArrayOf(
                        cornerRadiusTopLeft, cornerRadiusTopLeft, //左上
                        cornerRadiusTopRight, cornerRadiusTopRight, // 右上
                        cornerRadiusBottomRight, cornerRadiusBottomRight, // 右下
                        cornerRadiusBottomLeft, cornerRadiusBottomLeft // 左下
                    )
                }
            }
        }
    }

    private fun loadImage() {
        // The URL wins when both attributes are set; a resource goes through setImageResource
        // without Glide, so no corner shaping applies to it.
        if (imageUrl != null) {
            // 加载网络图片
            Glide.with(context).load(imageUrl).into(this)
        } else if (imageResource != 0) {
            // 加载本地资源图片
            setImageResource(imageResource)
        }
    }

    /**
     * Loads the resource through Glide with no placeholder, tracking listener or shape transform.
     */
    fun setImageResId(resid: Int) {
        Glide.with(context).load(resid).into(this)
    }

    /**
     * A plain Glide load: no shaped placeholder, tracking listener or corner transform is added.
     */
    fun loadImageWithPlaceholder(url: String, placeholderRes: Int) {
        Glide.with(context).load(url).placeholder(placeholderRes).into(this)
    }

    fun setImageURIWithPlaceholder(
        url: String, watermarkText: String? = null, descriptionRes: Int = R.color.default_main_background_black_alpha_05
    ) {

        // Glide.with throws for a destroyed Activity, so the request is dropped instead.
        if (context is Activity && (context as Activity).isDestroyed) {
            return
        }
        // 记录图片加载开始时间
        imageLoadStartTime = SystemClock.elapsedRealtime()

        val options = Glide.with(context).load(url)
            .placeholder(getPlaceholderDrawable(descriptionRes))
            .listener(ubcCallBack)
            .centerCrop()

        val requestBuilder = if (watermarkText.isNullOrEmpty()) {
            options
        } else {
            options.transform(WatermarkTransformation(watermarkText))
        }

        // setImageRadius adds the shape from the view's own fields and calls into, which is what
        // starts the load.
        setImageRadius(requestBuilder)
    }

    fun setImageURI(url: String, watermarkText: String? = null) {
        // Passes no placeholder id and no cache key, so the default shaped placeholder and the
        // plain URL model are used.
        setImageURI(url, watermarkText, null, null)
    }

    fun setImageURI(
        url: String, watermarkText: String? = null, @DrawableRes placeholderResId: Int?, cacheKey: String?
    ) {

        if (context is Activity && (context as Activity).isDestroyed) {
            return
        }

        // 记录图片加载开始时间
        imageLoadStartTime = SystemClock.elapsedRealtime()
        val uri: Any = if (!cacheKey.isNullOrEmpty()) {
            //有设置缓存key则设置缓存时以cacheKey为key, 加载时以指定url为uri
            CustomCacheKeyGlideUrl(url, cacheKey)
        } else {
            // 以指定url为uri和缓存key（正常情况）
            url
        }

        val options = Glide.with(context).load(uri).let {
            // An explicit drawable resource replaces the shaped colour placeholder, so it will not
            // follow the view's corners.
            if (placeholderResId != null) {
                it.placeholder(placeholderResId)
            } else {
                it.placeholder(getPlaceholderDrawable())
            }
        }.listener(ubcCallBack).centerCrop()

        val requestBuilder = if (watermarkText.isNullOrEmpty()) {
            options
        } else {
            options.transform(WatermarkTransformation(watermarkText))
        }

        setImageRadius(requestBuilder)
    }

    /**
     * One listener is shared by every tracked request on this view, and so is the single
     * imageLoadStartTime; a newer load resets the start time that an older one will also read.
     * Both callbacks return false, so Glide still goes on to show the result or its failure
     * handling on the view.
     */
    private val ubcCallBack = object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean
        ): Boolean {
            // 计算加载时间
            val loadTime = if (imageLoadStartTime > 0) {
                // For example, a start of 10000 ms and a callback at 10350 ms give 350; 0 is
                // reported when no start was recorded.
                SystemClock.elapsedRealtime() - imageLoadStartTime
            } else {
                0L
            }
            // Each outcome is reported twice: once with the error message only, once with the
            // duration as well; model is the String url or CustomCacheKeyGlideUrl, turned into
            // text with toString.
            UBATrackerUtils.glideLoadImageState(model?.toString() ?: "", "fail", e?.message ?: "")
            UBATrackerUtils.imageLoadStatus(
                content = model?.toString() ?: "",
                status = "fail",
                errorMsg = e?.message ?: "",
                uploadDuration = loadTime
            )
            return false
        }

        override fun onResourceReady(
            resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean
        ): Boolean {
            // 计算加载时间
            val loadTime = if (imageLoadStartTime > 0) {
                SystemClock.elapsedRealtime() - imageLoadStartTime
            } else {
                0L
            }
            UBATrackerUtils.glideLoadImageState(model?.toString() ?: "", "success", "")
            UBATrackerUtils.imageLoadStatus(
                content = model?.toString() ?: "",
                status = "success",
                errorMsg = "",
                uploadDuration = loadTime,
            )
            return false
        }
    }

    // 保存图片加载开始时间
    private var imageLoadStartTime: Long = 0L

    /**
     * Uses the shaped placeholder and shape transform, but records no start time and attaches no
     * tracking listener.
     */
    fun setImageLocalUri(uri: Uri) {

        if (context is Activity && (context as Activity).isDestroyed) {
            return
        }
        val options = Glide.with(context).load(uri).placeholder(getPlaceholderDrawable()).centerCrop()

        setImageRadius(options)
    }

    /**
     * Same path as setImageURIWithPlaceholder, except that the caller supplies the placeholder
     * Drawable, so its outline is not matched to the view's corners.
     */
    fun setImageURI(
        url: String,
        placeholderDrawable: Drawable,
        watermarkText: String? = null
    ) {

        if (context is Activity && (context as Activity).isDestroyed) {
            return
        }

        // 记录图片加载开始时间
        imageLoadStartTime = SystemClock.elapsedRealtime()

        val options = Glide.with(context).load(url).placeholder(placeholderDrawable)
            .listener(ubcCallBack)
            .centerCrop()

        val requestBuilder = if (watermarkText.isNullOrEmpty()) {
            options
        } else {
            options.transform(WatermarkTransformation(watermarkText))
        }

        setImageRadius(requestBuilder)
    }

    /**
     * Radii come from the arguments, and the view's isCircle and corner fields are ignored; with
     * every default of 0 the result is a centre crop with no rounding.
     */
    fun setImageURI(
        url: String,
        descriptionRes: Int = R.color.default_main_background_black_alpha_05,
        cornerRadiusTopLeft: Float = 0F,
        cornerRadiusTopRight: Float = 0F,
        cornerRadiusBottomRight: Float = 0F,
        cornerRadiusBottomLeft: Float = 0F
    ) {
        if (context is Activity && (context as Activity).isDestroyed) {
            return
        }
        // 记录图片加载开始时间
        imageLoadStartTime = SystemClock.elapsedRealtime()

        // CenterCrop runs before GranularRoundedCorners so the corners are cut from the cropped
        // bitmap; that class takes top-left, top-right, bottom-right, bottom-left, which matches
        // the argument order.
        Glide.with(context).load(url)
            .transform(
                CenterCrop(),
                GranularRoundedCorners(
                    cornerRadiusTopLeft, cornerRadiusTopRight,
                    cornerRadiusBottomRight, cornerRadiusBottomLeft
                )
            )
            .placeholder(descriptionRes)
            .listener(ubcCallBack)
            .into(this)
    }

    fun setCircleImageURI(url: String, descriptionRes: Int = R.color.default_main_background_black_alpha_05) {

        if (context is Activity && (context as Activity).isDestroyed) {
            return
        }
        // circleCropTransform crops to a circle whatever the view's corner settings are; no start
        // time or listener is added.
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).placeholder(descriptionRes).into(this)
    }

    fun setCornerImageURI(
        url: String,
        descriptionRes: Int = R.color.default_main_background_black_alpha_05,
        radiusDp: Int
    ) {
        if (context is Activity && (context as Activity).isDestroyed) {
            return
        }
        // 记录图片加载开始时间
        imageLoadStartTime = SystemClock.elapsedRealtime()
        // The same integer is given to RoundedCorners and to the placeholder's cornerRadius, both
        // of which take pixels, so placeholder and picture share one rounding.
        val options = RequestOptions().transform(CenterCrop(), RoundedCorners(radiusDp))
        val image = GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, descriptionRes))
            cornerRadius = radiusDp.toFloat()
        }
        Glide.with(context).load(url).apply(options).placeholder(image).listener(ubcCallBack).into(this)
    }

    /**
     * Picks one shape in priority order: circle, then uniform cornerRadius when all four corners
     * are 0, then per-corner radii. The all-zero check also covers corner fields reset to 0
     * through their public setters.
     */
    private fun setImageRadius(requestBuilder: RequestBuilder<Drawable>) {
        if (isCircle) {
            requestBuilder.apply(RequestOptions.circleCropTransform()).into(this)
        } else if (cornerRadiusTopLeft == 0F && cornerRadiusTopRight == 0F && cornerRadiusBottomLeft == 0F && cornerRadiusBottomRight == 0F) {
            if (cornerRadius != 0F) {
                // toInt truncates, so a radius of 7.9 becomes RoundedCorners(7).
                requestBuilder.transform(CenterCrop(), RoundedCorners(cornerRadius.toInt())).into(this)
            } else {
                requestBuilder.into(this)
            }
        } else {
            requestBuilder.transform(
                CenterCrop(), GranularRoundedCorners(
                    cornerRadiusTopLeft, cornerRadiusTopRight,
                    cornerRadiusBottomRight, cornerRadiusBottomLeft
                )
            ).into(this)
        }
    }

    /**
     * When rotated, the content is drawn into an off-screen layer sized to the view's diagonal
     * plus 100 on each side, then composited with antialiasing and bitmap filtering. For example,
     * a 300×400 view has diagonal 500 and centre (150, 200), giving a layer from (-200, -150) to
     * (500, 550).
     */
    override fun onDraw(canvas: Canvas) {
        if (rotation != 0f) {
            // 需要额外空间来容纳旋转后的内容
            val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            val originalWidth = width.toFloat()
            val originalHeight = height.toFloat()
            
            // 计算旋转后的需要的最小外接矩形大小
            val rotatedSize = kotlin.math.sqrt(originalWidth * originalWidth + originalHeight * originalHeight)
            val centerX = originalWidth / 2f
            val centerY = originalHeight / 2f
            
            // 创建一个足够大的离屏区域
            canvas.saveLayer(
                RectF(
                    centerX - rotatedSize / 2f - 100f,
                    centerY - rotatedSize / 2f - 100f,
                    centerX + rotatedSize / 2f + 100f,
                    centerY + rotatedSize / 2f + 100f
                ),
                paint
            )
            super.onDraw(canvas)
            // Pops the layer pushed by saveLayer and composites it onto the canvas; the save and
            // restore must stay paired.
            canvas.restore()
        } else {
            super.onDraw(canvas)
        }
    }
}
