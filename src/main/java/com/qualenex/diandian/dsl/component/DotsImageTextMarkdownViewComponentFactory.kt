package com.qualenex.diandian.dsl.component

import android.view.View

import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.render.Component

class DotsImageTextMarkdownViewComponentFactory : Component.Factory {

    override fun create(context: CanvasContext, type: String): Component<View> {
        // The type argument is ignored. It always builds the markdown component.
        return SearchAgentMarkdownViewComponent(context) as Component<View>
    }
}
