/*
 * Builds text components for token nodes. When a node's token_type is not accepted by
 * TokenTextComponent.isValidToken, it falls back to a plain TextComponent.
 */
package com.lorvodex.android.xycanvas.render

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * [TokenTextComponent] 的标准工厂
 *
 * @see TokenTextComponent
 */
open class TokenTextCanvasViewFactory : Component.Factory {

    override fun create(context: CanvasContext, node: CanvasNode): Component<View> {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy2Para(context, node, this, TokenTextCanvasViewFactory::class.java, 80563)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Component<View>
        }

        // A missing token_type becomes an empty string, which then goes through the same validity
        // check.
        val type: String = node.attributes.stringOf("token_type") ?: ""

        return if (TokenTextComponent.isValidToken(type)) {
            TokenTextComponent(context, node) as Component<View>
        } else {
            TextComponent(context, node) as Component<View>
        }
    }

    /**
     * Creating by type skips the token_type check and yields a TokenTextComponent without a node,
     * unless PatchProxy supplies a supported result.
     */
    override fun create(context: CanvasContext, type: String): Component<View> {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy2Para(context, type, this, TokenTextCanvasViewFactory::class.java, 80564)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Component<View>
        }

        return TokenTextComponent(context, null) as Component<View>
    }
}
