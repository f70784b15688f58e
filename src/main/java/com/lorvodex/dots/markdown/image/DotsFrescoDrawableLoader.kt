/*
 * Loads Markwon image destinations as bitmaps and shares one request among all drawables whose
 * parsed URL key matches. load first checks for a JSON destination asking for the quote corner
 * icon and sets it directly. Otherwise scheduleLoad joins or creates an entry in requests, and
 * doLoadImage starts the load with delivery on the main thread. On success each waiting drawable
 * gets its own BitmapDrawable, sized from its own parsed info, and the entry is dropped. cancel
 * detaches drawables and drops an entry once no drawable waits on it.
 */
package com.lorvodex.dots.markdown.image

import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.rebeka.dots.R
import com.lorvodex.redview.extension.loadBitmap
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.AsyncDrawableLoader
import io.noties.markwon.image.DrawableUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

open class DotsFrescoDrawableLoader : AsyncDrawableLoader() {

    /**
     * Keyed by ImageInfo.url from parseImageInfo, so destinations that parse to the same key share
     * one load. An entry is removed on success, on error, or when its last drawable is cancelled.
     */
    private val requests = HashMap<String, UrlRequest>()
    private val mainHandler = Handler(Looper.getMainLooper())

    private class UrlRequest(val url: String) {
        val drawables: MutableList<AsyncDrawable> = ArrayList()
        var disposable: Disposable? = null
    }

    @TryCatchReviewed
    override fun load(drawable: AsyncDrawable) {
        val imageUrl = drawable.destination
        // Only destinations containing a quoted t key followed by a colon are parsed as JSON;
        // every other destination goes straight to scheduleLoad.
        if (("\"t\"\\s*:\\s*".toRegex()).containsMatchIn(imageUrl)) {
            try {
                // 替换为自定义的段落属性左侧渲染
                val imageType: ImageType = Gson().fromJson(drawable.destination, ImageType::class.java)
                if (imageType.type == 1) {
                    val icon =
                        SkinResourcesUtils.getSkinDrawable(R.drawable.dots_ic_paragraph_quote_corner_marker)
                    // The bounds are 16dp wide and run from -6dp to 10dp vertically, which raises
                    // the icon 6dp; at density 2 they are (0, -12, 32, 20).
                    icon?.setBounds(
                        0,
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            -6f,
                            Resources.getSystem().displayMetrics
                        )
                            .toInt(),
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            16f,
                            Resources.getSystem().displayMetrics
                        )
                            .toInt(),
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            10f,
                            Resources.getSystem().displayMetrics
                        )
                            .toInt()
                    )
                    drawable.setResult(icon)
                    return
                }
            } catch (e: JsonSyntaxException) {
                // Parse failures are only logged, so the destination falls through to a normal
                // bitmap load.
                dotsLogger.e("FrescoDrawableLoader", "load JSON语法错误", e)
            } catch (e: JsonParseException) {
                dotsLogger.e("FrescoDrawableLoader", "load JSON解析失败", e)
            } catch (e: Exception) {
                dotsLogger.e(
                    "FrescoDrawableLoader",
                    "load 图片类型处理发生未预期异常",
                    e
                )
            }
        }
        // This runs unless the type 1 icon has been set.
        scheduleLoad(drawable)
    }

    override fun cancel(drawable: AsyncDrawable) {
        var holder: UrlRequest? = null
        // Scans every entry and stops at the first request that holds this drawable.
        for (request in requests.values) {
            if (request.drawables.contains(drawable)) {
                holder = request
                break
            }
        }
        if (holder != null) {
            val request = holder
            request.drawables.remove(drawable)
            if (request.drawables.isEmpty()) {
                // Teardown is deferred to the main thread and checked again there. If a load
                // re-added a drawable in the meantime, or the key now maps to a newer request, the
                // request is left running.
                mainHandler.post {
                    if (request.drawables.isEmpty() && requests[request.url] === request) {
                        request.disposable?.takeIf { !it.isDisposed }?.dispose()
                        requests.remove(request.url)
                    }
                }
            }
        }
    }

    override fun placeholder(drawable: AsyncDrawable): Drawable? {
        // No placeholder is supplied, so nothing is drawn until setResult.
        return null
    }

    /**
     * Called once per drawable, on the main thread, after its result is set.
     */
    open fun onLoaded(drawable: AsyncDrawable) {

    }

    /**
     * Called after the failed entry has been removed; the error is then swallowed by
     * onErrorResumeNext.
     */
    open fun onError(throwable: Throwable) {

    }

    private fun scheduleLoad(drawable: AsyncDrawable) {
        val imageUrl = drawable.destination
        val info = parseImageInfo(imageUrl)
        val imageUrlKey = info.url

        val existing = requests[imageUrlKey]
        if (existing != null) {
            // Joining an existing request starts no new load, and a drawable already in the list
            // is not added twice.
            if (!existing.drawables.contains(drawable)) {
                existing.drawables.add(drawable)
            }
            return
        }

        val request = UrlRequest(imageUrlKey)
        request.drawables.add(drawable)
        // The entry is registered before the load starts, so later calls for the same key join it.
        requests[imageUrlKey] = request
        request.disposable = doLoadImage(request)
    }

    /**
     * By default the whole destination is the key, with zero offsets and size, which means
     * intrinsic bounds.
     */
    open fun parseImageInfo(destination: String): ImageInfo {
        return ImageInfo(destination)
    }

    @TryCatchReviewed
    private fun doLoadImage(request: UrlRequest): Disposable {
        return loadBitmap(request.url)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable ->
                dotsLogger.logThrowable("FrescoDrawableLoader", throwable!!)
                // Removes the entry only if the map still points at this request, so a newer
                // request under the same key survives.
                if (requests[request.url] === request) {
                    requests.remove(request.url)
                }
                onError(throwable)
            }
            .onErrorResumeNext(Observable.empty())
            .subscribe { bitmap ->
                // 复制一份再遍历
                val backDrawables = request.drawables.toList()
                backDrawables.forEach { asyncDrawable ->
                    val imageInfo = parseImageInfo(asyncDrawable.destination)
                    // Each drawable gets its own BitmapDrawable over the same bitmap, so
                    // per-destination bounds don't clash.
                    val bitmapDrawable = BitmapDrawable(Resources.getSystem(), bitmap!!)
                    // A zero width or height means no explicit size; intrinsic bitmap bounds are
                    // applied only if the bounds are still empty.
                    if (imageInfo.width == 0 || imageInfo.height == 0) {
                        if (bitmapDrawable.bounds.isEmpty) {
                            DrawableUtils.applyIntrinsicBounds(bitmapDrawable)
                        }
                    } else {
                        val left =
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                imageInfo.x.toFloat(),
                                Resources.getSystem().displayMetrics
                            )
                                .toInt()
                        val top =
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                imageInfo.y.toFloat(),
                                Resources.getSystem().displayMetrics
                            )
                                .toInt()
                        // Right and bottom convert size and offset separately and then add them.
                        // Example at density 2 with x=4, y=0, width=100, height=50: bounds (8, 0,
                        // 208, 100).
                        val right = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            imageInfo.width.toFloat(),
                            Resources.getSystem().displayMetrics
                        )
                            .toInt() + TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            imageInfo.x.toFloat(),
                            Resources.getSystem().displayMetrics
                        )
                            .toInt()
                        val bottom =
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                imageInfo.height.toFloat(),
                                Resources.getSystem().displayMetrics
                            )
                                .toInt() + TypedValue
                                .applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    imageInfo.y.toFloat(),
                                    Resources.getSystem().displayMetrics
                                )
                                .toInt()
                        bitmapDrawable.setBounds(left, top, right, bottom)
                    }
                    asyncDrawable.setResult(bitmapDrawable)
                    onLoaded(asyncDrawable)
                }
                if (requests[request.url] === request) {
                    requests.remove(request.url)
                }
            }
    }

    /**
     * Parsed form of a destination: the key that groups requests, plus a dp offset and size. A
     * width or height of 0 keeps intrinsic bounds.
     */
    open class ImageInfo(
        val url: String,
        val x: Int = 0,
        val y: Int = 0,
        val width: Int = 0,
        val height: Int = 0
    )

    companion object
}
