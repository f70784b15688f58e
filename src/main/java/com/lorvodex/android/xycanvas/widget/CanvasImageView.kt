/*
 * Shows an image with optional rounded corners, stroke and shadow, and an optional one-pixel
 * inset, and reports drawing failures instead of throwing them. The setters hand styling to a
 * lazily made CornerHandler and raise flags. draw brackets the superclass drawing with the
 * handler's preDraw and draw only while a flag is set. The template, nid and imageSrc fields only
 * feed the error reports.
 */
package com.lorvodex.android.xycanvas.widget

import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet

import com.facebook.drawee.view.SimpleDraweeView
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.kitt.view.DslShadow
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.utils.toColorOrNull
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger

class CanvasImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    hasShadow: Boolean = false,
    bizName: String = ""
) : SimpleDraweeView(context, attrs, defStyle) {

    private var needDrawCornerOrStroke = false
    private var needDrawShadow = false
    private val cornerHandler by lazy { CornerHandler() }

    internal var template: Template? = null
    internal var imageSrc: String = ""
    internal var nid: String = ""

    /**
     * 开启抗锯齿：绘制时四周各裁掉1个像素。
     */
    internal var isAntiAlias = false

    init {
        // No hardware layer is set with hasShadow, when DslExpUtils disables it for bizName, or
        // for bizName "dots" on API 24-25; "dots" on API 26 can still get one.
        if ((Build.VERSION.SDK_INT !in Build.VERSION_CODES.N..(Build.VERSION_CODES.O - 1)
                || bizName != "dots")
            && !hasShadow && !DslExpUtils.shouldDisableHwLayer(bizName)
        ) {
            setLayerType(
                LAYER_TYPE_HARDWARE, null
            )
        }
    }

    @TryCatchReviewed
    override fun draw(canvas: Canvas) {
        if (PatchProxy.proxyVoid1Para(
                canvas, this,
                CanvasImageView::class.java, 82508
            )
        ) {
            return
        }
        try {
            // preDraw runs before super.draw and the handler's draw runs after it, so the
            // handler's work brackets the image drawing.
            if (needDrawCornerOrStroke || needDrawShadow) {
                cornerHandler.preDraw(canvas, width, height)
                super.draw(canvas)
                cornerHandler.draw(canvas)
            } else {
                super.draw(canvas)
            }
        } catch (ex: Throwable) {
            // A missing template is reported with an empty name and version; the error is tracked
            // under code -1053 and not rethrown.
            val tid = template?.name ?: ""
            val version = template?.version ?: ""
            DslRenderErrorMonitor.track(
                tid, version, -1053,
                "ImageView draw异常：msg=${ex.message},$tid" +
                    "_$version,nid=$nid,src=$imageSrc", ex
            )
        }
    }

    @TryCatchReviewed
    override fun onDraw(canvas: Canvas) {
        if (PatchProxy.proxyVoid1Para(canvas, this, CanvasImageView::class.java, 82512)
        ) {
            return
        }
        try {
            if (isAntiAlias) {
                canvas.save()
                canvas.translate(1f, 1f) // left/top各移动1个像素
                // 右/bottom裁剪掉1个像素。
                canvas.clipRect(0f, 0f, width - 2f, height - 2f)
                try {
                    super.onDraw(canvas)
                } finally {
                    // Restores even if super.onDraw throws, keeping the save balanced before the
                    // outer catch reports the error.
                    canvas.restore()
                }
            } else {
                super.onDraw(canvas)
            }
        } catch (ex: Throwable) {
            Logger.logError(message = { "CanvasImageView onDraw异常：${ex.message}" }, throwable = ex, tag = "CanvasImageView")
            val tid = template?.name ?: ""
            val version = template?.version ?: ""
            DslRenderErrorMonitor.track(
                tid, version, -1053,
                "ImageView onDraw异常：msg=${ex.message},$tid" +
                    "_$version,nid=$nid,src=$imageSrc", ex
            )
        }
    }

    internal fun setCornerAndStroke(corners: FloatArray, strokeWidth: Float, strokeColor: String) {
        if (PatchProxy.proxyVoid3Para(
                corners, strokeWidth, strokeColor, this,
                CanvasImageView::class.java, 82504
            )
        ) {
            return
        }
        // Clears the will-not-draw flag so the view's own drawing is not skipped.
        setWillNotDraw(false)
        if (corners.isNotEmpty()) {
            // A non-empty array must hold at least four values, or this indexing throws to the
            // caller.
            cornerHandler.setRoundRadius(corners[0], corners[1], corners[2], corners[3])
            needDrawCornerOrStroke = true
        }
        if (strokeWidth > 0 && strokeColor.isNotEmpty()) {
            cornerHandler.setStrokeWidth(strokeWidth)
            // An unparseable color leaves the handler's color unchanged, while the width and the
            // flag are still set.
            strokeColor.toColorOrNull()?.let {
                cornerHandler.setStrokeColor(it)
            }
            needDrawCornerOrStroke = true
        }
    }

    internal fun setShadow(shadow: DslShadow?) {
        if (PatchProxy.proxyVoid1Para(
                shadow, this,
                CanvasImageView::class.java, 82507
            )
        ) {
            return
        }
        cornerHandler.setShadow(shadow)
        // Null both clears the handler's shadow and turns off the shadow flag.
        needDrawShadow = shadow != null
    }

    internal fun setBorderStyle(style: String) {
        if (PatchProxy.proxyVoid1Para(
                style, this,
                CanvasImageView::class.java, 82502
            )
        ) {
            return
        }
        // Affects drawing only while a corner, stroke or shadow flag is set.
        cornerHandler.setBorderStyle(style)
    }
}
