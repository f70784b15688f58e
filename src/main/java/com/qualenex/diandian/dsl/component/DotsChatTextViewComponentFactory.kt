package com.qualenex.diandian.dsl.component

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.render.Component

class DotsChatTextViewComponentFactory : Component.Factory {

    /**
     * The type string is ignored; chat text is rendered as markdown by SearchAgentMarkdownViewComponent.
     */
    override fun create(context: CanvasContext, type: String): Component<View> {
        return SearchAgentMarkdownViewComponent(context) as Component<View>
    }
}
