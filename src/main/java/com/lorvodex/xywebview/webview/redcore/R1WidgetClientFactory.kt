/*
 * Decides which registered native widget serves an embedded tag. The first widget in list order
 * whose HTML tag name equals tagName, ignoring case, is chosen. The tag's attributes are merged
 * into that widget, and the widget is wrapped in a new R1EmbeddedProxyWidget. Unmatched tags yield
 * null.
 */
package com.lorvodex.xywebview.webview.redcore

import com.zenlafen.web.sdk.external.interfaces.IEmbeddedWidget
import com.zenlafen.web.sdk.external.interfaces.IEmbeddedWidgetClient
import com.zenlafen.web.sdk.external.interfaces.IEmbeddedWidgetClientFactory
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xywebview.webview.BaseNativeWidget

class R1WidgetClientFactory(
    private val widgets: List<BaseNativeWidget>
) : IEmbeddedWidgetClientFactory {

    override fun createWidgetClient(
        tagName: String?,
        widgetAttributeMap: Map<String, String>?,
        embeddedWidget: IEmbeddedWidget?
    ): IEmbeddedWidgetClient? {
        val patchProxyResult = PatchProxy.proxy3Para(
            tagName,
            widgetAttributeMap,
            embeddedWidget,
            this,
            R1WidgetClientFactory::class.java,
            35266
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as IEmbeddedWidgetClient?
        }
        // With widgets tagged "video" and "VIDEO", tag "Video" picks whichever comes first in the
        // list.
        val widget = widgets.find { it.getHtmlTagName().equals(tagName, ignoreCase = true) }
        if (widget != null) {
            widgetAttributeMap?.also {
                // putAll overwrites matching keys but clears nothing, so attributes from an
                // earlier tag served by the same widget stay.
                widget.getAttributes().putAll(it)
            }
            return R1EmbeddedProxyWidget(widget)
        }
        return null
    }
}
