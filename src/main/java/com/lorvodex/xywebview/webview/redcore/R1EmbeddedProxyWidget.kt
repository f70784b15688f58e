/*
 * Adapts a BaseNativeWidget to the SDK's IEmbeddedWidgetClient by forwarding each callback, with
 * its argument unchanged, to the wrapped widget. Before forwarding, every method asks PatchProxy
 * whether a patch handles the call. If one does, void callbacks return at once and the two Boolean
 * callbacks return the patch's result instead. R1WidgetClientFactory creates a new instance each
 * time a tag matches a widget.
 */
package com.lorvodex.xywebview.webview.redcore

import android.graphics.Rect
import android.view.MotionEvent
import android.view.Surface

import com.zenlafen.web.sdk.external.interfaces.IEmbeddedWidgetClient
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xywebview.webview.BaseNativeWidget

class R1EmbeddedProxyWidget(private val nativeWidget: BaseNativeWidget) : IEmbeddedWidgetClient {

    override fun onVisibilityChanged(visible: Boolean) {
        if (PatchProxy.proxyVoid1Para(visible, this, R1EmbeddedProxyWidget::class.java, 35254)) return
        nativeWidget.onVisibilityChanged(visible)
    }

    override fun onRectChanged(rect: Rect?) {
        if (PatchProxy.proxyVoid1Para(rect, this, R1EmbeddedProxyWidget::class.java, 35253)) return
        nativeWidget.onRectChanged(rect)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Boolean callbacks use the proxy result object rather than a flag, so the patch's value
        // is read from result.
        val patchProxyResult = PatchProxy.proxy1Para(event, this, R1EmbeddedProxyWidget::class.java, 35252)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        // Whether the touch counts as handled is decided entirely by the widget's return value.
        return nativeWidget.onTouchEvent(event)
    }

    override fun onSurfaceCreated(surface: Surface?) {
        if (PatchProxy.proxyVoid1Para(surface, this, R1EmbeddedProxyWidget::class.java, 35248)) return
        nativeWidget.onSurfaceCreated(surface)
    }

    override fun onSurfaceDestroyed(surface: Surface?) {
        if (PatchProxy.proxyVoid1Para(surface, this, R1EmbeddedProxyWidget::class.java, 35250)) return
        nativeWidget.onSurfaceDestroyed(surface)
    }

    override fun onRequestRedraw() {
        if (PatchProxy.proxyVoid0Para(this, R1EmbeddedProxyWidget::class.java, 35260)) return
        nativeWidget.onRequestRedraw()
    }

    /**
     * The wrapper holds no state of its own, so destroying it only means telling the widget.
     */
    override fun onDestroy() {
        if (PatchProxy.proxyVoid0Para(this, R1EmbeddedProxyWidget::class.java, 35255)) return
        nativeWidget.onDestroy()
    }

    /**
     * Null attr or value reach the widget as they are, and its answer becomes this callback's
     * answer.
     */
    override fun onSetAttribute(attr: String?, value: String?): Boolean {
        val patchProxyResult = PatchProxy.proxy2Para(attr, value, this, R1EmbeddedProxyWidget::class.java, 35261)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        return nativeWidget.onSetAttribute(attr, value)
    }

    override fun onActive() {
        if (PatchProxy.proxyVoid0Para(this, R1EmbeddedProxyWidget::class.java, 35257)) return
        nativeWidget.onActive()
    }

    override fun onDeactive() {
        if (PatchProxy.proxyVoid0Para(this, R1EmbeddedProxyWidget::class.java, 35258)) return
        nativeWidget.onDeactive()
    }
}
