/*
 * Displays one zoomable photo inside a pager item and keeps a rounded outline and a drawn border
 * aligned with the area the image actually occupies on screen. setData emits the model into
 * pageDataFlow, which createDataFlow hands to the base page, and onViewCreated collects the view
 * model's state so that each non-null model calls bindPhoto. bindPhoto fetches a decoded bitmap
 * through the Fresco pipeline and records the request in imageDataSource, so callbacks from any
 * replaced or released request are ignored. imageRect and hasImageRect are written by the load
 * result and the matrix listener and read by the outline provider. onViewCreated must run first,
 * because bindPhoto reaches the view only through the photoView field it sets.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewpager

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Outline
import android.graphics.RectF
import android.net.Uri
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelStoreOwner

import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.qualenex.diandian.R
import com.lorvodex.android.redutils.fresco.XYBitmapSubscriber
import com.lorvodex.android.redutils.photoview.OnMatrixChangedListener
import com.lorvodex.android.redutils.photoview.OnScaleChangedListener
import com.lorvodex.android.redutils.photoview.OnViewTapListener
import com.lorvodex.android.redutils.photoview.PhotoView
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.xhs.log.XHSLog

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

class PhotoViewItemPage(
    _viewModelStoreOwner: ViewModelStoreOwner, _context: Context
) : IViewPage<PhotoViewItemModel, PhotoViewItemEvent, PhotoViewItemViewModel>() {

    private val viewModelStoreOwner: ViewModelStoreOwner = _viewModelStoreOwner
    override fun getViewModelStoreOwner(): ViewModelStoreOwner = viewModelStoreOwner
    private val context: Context = _context
    override fun getContext(): Context = context

    private var photoView: PhotoView? = null
    private var borderOverlay: PhotoBorderOverlayView? = null
    private var hasImageRect: Boolean = false
    private val imageRect: RectF = RectF()
    /**
     * Converted once with the system display metrics and truncated to whole pixels, so a density
     * of 2.75 gives 60.5, stored as 60f. The outline and the border both use this value, which
     * keeps their corners matched.
     */
    private val cornerRadiusPx: Float by lazy {
        val radiusDp = 22f
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            radiusDp,
            Resources.getSystem().displayMetrics
        ).toInt().toFloat()
    }
    /**
     * Holds NotStarted until the first setData call.
     */
    private val pageDataFlow = MutableStateFlow<DataState<PhotoViewItemModel>>(DataState.NotStarted)

    private var descriptionCallback: ((String) -> Unit)? = null

    /**
     * Hands the current model's URL to the description callback only when that URL is non-empty.
     * It returns true in every case, so the long press is consumed even when no callback is set.
     */
    private fun onPhotoLongClick(view: View): Boolean {
        val text = viewModel.state.value?.url.orEmpty()
        if (text.isNotEmpty()) {
            descriptionCallback?.invoke(text)
        }
        return true
    }

    // 记录当前使用的 DataSource
    var imageDataSource: DataSource<CloseableReference<CloseableImage>>? = null
        private set

    /**
     * Does nothing until onViewCreated has found the overlay. The 1dp outer stroke and the 2dp
     * inner stroke are truncated to whole pixels, so at a density of 2.75 they become 2px and 5px.
     */
    fun updateBorder() {
        val borderView = borderOverlay ?: return
        val radiusPx = cornerRadiusPx
        val borderWidthPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1f,
            Resources.getSystem().displayMetrics
        ).toInt().toFloat()
        val topColor = ContextCompat.getColor(
            context, com.qualenex.diandian.R.color.select_photo_item_photo_border_color2
        )
        val secondStrokeWidthPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2f,
            Resources.getSystem().displayMetrics
        ).toInt().toFloat()
        val bottomColor = ContextCompat.getColor(
            context, com.qualenex.diandian.R.color.select_photo_item_photo_border_color
        )
        borderView.setBorderStyle(
            cornerRadius = radiusPx,
            outerBorderWidth = borderWidthPx,
            outerBorderColor = topColor,
            innerBorderWidth = secondStrokeWidthPx,
            innerBorderColor = bottomColor
        )
    }

    fun bindPhoto(
        photoView: PhotoView,
        url: String,
        urlLarge: String,
        watermark: String? = null,
        isFallback: Boolean = false
    ) {
        // An empty URL returns before the previous request is closed, so the image already shown
        // stays in place.
        if (url.isEmpty()) return

        // 关闭上一次请求
        imageDataSource?.close()
        imageDataSource = null
        // Clears the border until the new bitmap reports its display rect.
        borderOverlay?.setImageRect(null)

        val imageUri = Uri.parse(url)
        val imagePipeline = Fresco.getImagePipeline()
        val application = XYUtilsCenter.getApplication()
        val screenWidth = UIUtil.getWindowWidth(application)
        val screenHeight = UIUtil.getWindowHeight(application)

        val imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(imageUri)
            .setResizeOptions(ResizeOptions(screenWidth * 3, screenHeight * 3))
        if (!watermark.isNullOrEmpty()) {
            imageRequestBuilder.setPostprocessor(WatermarkPostprocessor(watermark))
        }
        val imageRequest = imageRequestBuilder.build()

        val dataSource = imagePipeline.fetchDecodedImage(imageRequest, this)
        imageDataSource = dataSource
        dataSource.subscribe(
            object : XYBitmapSubscriber(true) {
                override fun onDecodeFailed(throwable: Throwable?) {
                    // Identity check: a request that was replaced by a newer bindPhoto call or
                    // released has no effect.
                    if (dataSource !== imageDataSource) return
                    // 先尝试原图
                    if (!isFallback && urlLarge.isNotEmpty() && urlLarge != url) {
                        XHSLog.errorAppLogWithThrowable(
                            "dian-PhotoViewItemPage",
                            "bindPhoto: urlLarge load failed, retry original url, url=$url, fallbackUrl=$urlLarge",
                            throwable
                        )
                        // This call first closes the failed data source, which is still the
                        // current one, and then starts the fallback request.
                        bindPhoto(
                            photoView = photoView,
                            url = urlLarge,
                            urlLarge = "",
                            watermark = watermark,
                            isFallback = true
                        )
                        return
                    }
                    XHSLog.errorAppLogWithThrowable(
                        "dian-PhotoViewItemPage",
                        "bindPhoto: image load failed, isFallbackRequest=$isFallback, url=$url",
                        throwable
                    )
                }

                // Runs on the UI thread because of the immediate executor passed to subscribe.
                override fun onNewResultImpl(bitmap: Bitmap) {
                    if (dataSource !== imageDataSource) return
                    photoView.setImageBitmap(bitmap)
                    // displayRect can be null before layout. In that case the outline and border
                    // keep their previous state until the matrix listener reports a rect.
                    photoView.displayRect?.let { rect ->
                        imageRect.set(rect)
                        hasImageRect = !rect.isEmpty
                        // 直接触发更新边框和阴影
                        photoView.invalidateOutline() // 更新阴影
                        borderOverlay?.setImageRect(rect) // 更新边框
                    }
                }
            }, UiThreadImmediateExecutorService.getInstance()
        )
    }

    /**
     * Once the field is null, every pending callback fails the identity check in bindPhoto.
     */
    fun releaseImageRequest() {
        imageDataSource?.close()
        imageDataSource = null
    }

    /**
     * The model reaches the view model through pageDataFlow, which createDataFlow hands over.
     */
    fun setData(model: PhotoViewItemModel) {
        // A StateFlow does not re-emit a value equal to its current one. This makes the direct
        // bind below necessary when a recycled page receives the same model again.
        getCoroutineScope().launch {
            // A recycled page's request was released, and an equal model does not pass the view
            // model's state again, so its photo is bound here.
            if (imageDataSource == null && model == viewModel.state.value) {
                photoView?.let { bindPhoto(it, model.url, model.fallbackUrl, model.username) }
            }
            pageDataFlow.emit(DataState.Success(model))
        }
    }

    fun setOnDescriptionCallback(callback: ((String) -> Unit)?) {
        descriptionCallback = callback
    }

    /**
     * Reports an impression that pairs the current URL with a selected or unselected label. When
     * there is no state, the URL is empty.
     */
    fun refreshSelectState() {
        val isSelected = viewModel.state.value?.isSelected == true
        val status = if (isSelected) "选中" else "未选中"
        viewModel.trackImageImpression(viewModel.state.value?.url.orEmpty(), status)
    }

    override fun createView(context: Context, container: ViewGroup?): View =
        LayoutInflater.from(context).inflate(
            R.layout.preview_photo_view_pager_item,
            container,
            false
        )

    /**
     * The zoom range is 1x to 3x, and 2x is the middle step.
     */
    override fun onViewCreated(view: View) {
        val photoView = view.findViewById<PhotoView>(R.id.photo_view)
        this@PhotoViewItemPage.photoView = photoView
        photoView.minimumScale = 1f
        photoView.maximumScale = 3f
        photoView.mediumScale = 2f
        photoView.scaleType = ImageView.ScaleType.FIT_CENTER

        // 获取边框覆盖层
        borderOverlay = view.findViewById<PhotoBorderOverlayView>(R.id.photo_border_overlay)
        // Must follow the overlay lookup, because updateBorder returns early while borderOverlay
        // is null.
        updateBorder()

        // The outline is the displayed image's rect, truncated to integers, with rounded corners.
        // Until a non-empty rect is known, the outline is empty.
        photoView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                if (hasImageRect && !imageRect.isEmpty) {
                    outline.setRoundRect(
                        imageRect.left.toInt(),
                        imageRect.top.toInt(),
                        imageRect.right.toInt(),
                        imageRect.bottom.toInt(),
                        cornerRadiusPx
                    )
                } else {
                    outline.setEmpty()
                }
            }
        }
        photoView.clipToOutline = true

        // Keeps the rounded outline and the border following the image while it is zoomed or
        // panned.
        photoView.setOnMatrixChangeListener(object : OnMatrixChangedListener {
            override fun onMatrixChanged(rect: RectF) {
                imageRect.set(rect)
                hasImageRect = !rect.isEmpty
                photoView.invalidateOutline()
                borderOverlay?.setImageRect(rect)
            }
        })

        // Each non-null model rebinds the photo. If the view field is cleared, the model is
        // skipped.
        viewModel.state.filterNotNull().mapLatest { model ->
            val currentView = this@PhotoViewItemPage.photoView ?: return@mapLatest
            bindPhoto(currentView, model.url, model.fallbackUrl, model.username)
        }.launchIn(getCoroutineScope())

        // Debounces zoom tracking. Each scale event cancels the pending job and restarts a 2
        // second timer, so a continuous pinch is reported once, 2 seconds after it stops.
        var scaleJob: Job? = null
        photoView.setOnScaleChangeListener(object : OnScaleChangedListener {
            override fun onScaleChange(scaleFactor: Float, focusX: Float, focusY: Float) {
                scaleJob?.cancel()
                scaleJob = getCoroutineScope().launch {
                    delay(2000)
                    val status = if (viewModel.state.value?.isSelected == true) "选中" else "未选中"
                    viewModel.trackImageZoom(status)
                }
            }
        })

        photoView.setOnLongClickListener { onPhotoLongClick(it) }

        photoView.setOnViewTapListener(object : OnViewTapListener {
            override fun onViewTap(view: View, x: Float, y: Float) {
                if (viewModel.state.value?.isSelectPhoto == true) return
            }
        })
    }

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * Closes the image request before the base page tears down.
     */
    override fun onDestroy() {
        releaseImageRequest()
        super.onDestroy()
    }

    /**
     * Returns the same flow that setData emits into, so the base page sees every model passed to
     * setData.
     */
    override fun createDataFlow(): MutableStateFlow<DataState<PhotoViewItemModel>> = pageDataFlow

    override fun viewModelClass() = PhotoViewItemViewModel::class

    companion object
}
