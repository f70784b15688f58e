/*
 * Renders a canvas button whose background, border and text colors depend on three states (normal,
 * pressed, disabled) and on dark mode. Full attribute updates and diff updates both end in
 * bindButtonAttrs. That method picks each color and draws the normal look, then either draws the
 * disabled look and stops, or installs a touch listener that redraws on press and tap.
 * onPreBindData may parse ButtonAttributes early, and updateAttribute consumes that parse once.
 * Both update paths store the NodeAttributes in a field before drawing, because renderBackGround
 * reads corners and stroke width from it when the context removes canvas nodes.
 */
package com.lorvodex.android.xycanvas.render

import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.ButtonAttributes
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.data.NodeAttributes
import com.lorvodex.android.xycanvas.data.StateColor
import com.lorvodex.android.xycanvas.data.getAllCorners
import com.lorvodex.android.xycanvas.data.getStrokeWidth
import com.lorvodex.android.xycanvas.utils.DrawableUtils
import com.lorvodex.android.xycanvas.utils.toColorOrNull
import com.lorvodex.android.xycanvas.widget.CanvasButton
import com.lorvodex.robust.PatchProxy

/**
 * Passes a possibly null node to XYBaseText; ButtonCanvasViewFactory passes null when it only
 * knows a type.
 */
class ButtonComponent(
    context: CanvasContext,
    node: CanvasNode?
) : XYBaseText<CanvasButton>(
    context, node
) {

    /**
     * Holds a ButtonAttributes parsed by onPreBindData until the next updateAttribute uses it and
     * resets it to null.
     */
    private var btnAttr: ButtonAttributes? = null
    /**
     * Latest NodeAttributes given to an update call, null until the first one. renderBackGround
     * reads it only when context.isRemoveCanvasNode is true.
     */
    private var attributes: NodeAttributes? = null

    override fun type(): String {
        val patchProxyResult = PatchProxy.proxy0Para(
            this,
            ButtonComponent::class.java,
            80247
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String
        }
        return "button"
    }

    override fun onPreBindData(attributes: NodeAttributes) {
        if (PatchProxy.proxyVoid1Para(
                attributes,
                this,
                ButtonComponent::class.java,
                80254
            )
        ) {
            return
        }
        super.onPreBindData(attributes)


        // Parsed here so updateAttribute can skip its own parse; if typed() returns null,
        // updateAttribute calls typed() itself.
        btnAttr = attributes.typed<ButtonAttributes>()

    }

    /**
     * Applies one ButtonAttributes to the view. Each color uses its dark variant only when dark
     * mode is on and that variant is non-empty, else the light value. For example, in dark mode
     * with textColorDark empty and textColor set, the normal text uses textColor.
     */
    private fun bindButtonAttrs(attrs: ButtonAttributes) {
        if (PatchProxy.proxyVoid1Para(
                attrs,
                this,
                ButtonComponent::class.java,
                80249
            )
        ) {
            return
        }

        val normalStateTextColor = if (this.isDarkMode() && attrs.normalStateColor.textColorDark.isNotEmpty()) {
            attrs.normalStateColor.textColorDark
        } else {
            attrs.normalStateColor.textColor
        }

        val normalStateBackgroundColor = if (this.isDarkMode() && attrs.normalStateColor.backgroundColorDark.isNotEmpty()) {
            attrs.normalStateColor.backgroundColorDark
        } else {
            attrs.normalStateColor.backgroundColor
        }

        // The border color applies to the normal and tap draws; the disabled and pressed
        // redraws pass an empty stroke color.
        val normalBorderColor = if (this.isDarkMode() && attrs.darkBorderColor.isNotEmpty()) {
            attrs.darkBorderColor
        } else {
            attrs.borderColor
        }

        val pressedStateBackgroundColor = if (this.isDarkMode() && attrs.pressedStateColor.backgroundColorDark.isNotEmpty()) {
            attrs.pressedStateColor.backgroundColorDark
        } else {
            attrs.pressedStateColor.backgroundColor
        }

        val disabledStateBackgroundColor = if (this.isDarkMode() && attrs.disabledStateColor.backgroundColorDark.isNotEmpty()) {
            attrs.disabledStateColor.backgroundColorDark
        } else {
            attrs.disabledStateColor.backgroundColor
        }

        val pressedStateTextColor = if (this.isDarkMode() && attrs.pressedStateColor.textColorDark.isNotEmpty()) {
            attrs.pressedStateColor.textColorDark
        } else {
            attrs.pressedStateColor.textColor
        }
        val disabledStateTextColor = if (this.isDarkMode() && attrs.disabledStateColor.textColorDark.isNotEmpty()) {
            attrs.disabledStateColor.textColorDark
        } else {
            attrs.disabledStateColor.textColor
        }

        val button = androidView
        // The normal look is drawn first in every case, so a disabled button is then redrawn with
        // the disabled colors below.
        renderBackGround(
            button, normalStateTextColor, normalStateBackgroundColor,
            normalBorderColor
        )
        button.isEnabled = attrs.enable
        if (!attrs.enable) {
            button.isEnabled = false
            // Disabled draws pass no stroke color, and the early return means no touch listener is
            // set in this call.
            renderBackGround(button, disabledStateTextColor, disabledStateBackgroundColor, "")
            return
        }

        // Pressed swaps in the pressed colors; tap restores the normal colors and the border
        // color.
        button.setTouchActionListener(object : CanvasButton.TouchActionListener {
            override fun onPressed() {
                if (PatchProxy.proxyVoid0Para(
                        this,
                        javaClass,
                        80242
                    )
                ) {
                    return
                }
                renderBackGround(button, pressedStateTextColor, pressedStateBackgroundColor, "")
            }

            override fun onTap() {
                if (PatchProxy.proxyVoid0Para(
                        this,
                        javaClass,
                        80243
                    )
                ) {
                    return
                }
                renderBackGround(button, normalStateTextColor, normalStateBackgroundColor, normalBorderColor)
            }
        })
    }

    /**
     * Builds a StateColor from a map using only the four known keys; other keys are ignored. A
     * null value skips its key via return@forEach, leaving the StateColor default, and a
     * non-String value makes the cast throw ClassCastException. For example, {"text_color": "a",
     * "background_color": null} sets only textColor, to "a".
     */
    private fun parseStateColor(stateColorMap: Map<String, *>): StateColor {
        val patchProxyResult = PatchProxy.proxy1Para(
            stateColorMap,
            this,
            ButtonComponent::class.java,
            80259
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as StateColor
        }
        val stateColor = StateColor()
        stateColorMap.forEach {
            when (it.key) {
                "text_color" -> {
                    stateColor.textColor = it.value as String? ?: return@forEach
                }
                "background_color" -> {
                    stateColor.backgroundColor = it.value as String? ?: return@forEach
                }
                "text_color_dark" -> {
                    stateColor.textColorDark = it.value as String? ?: return@forEach
                }
                "background_color_dark" -> {
                    stateColor.backgroundColorDark = it.value as String? ?: return@forEach
                }
            }
        }
        return stateColor
    }

    /**
     * Replaces the button background with a drawable built from the background color, the corners
     * and stroke width, and the stroke color. It then sets the text color only when that color
     * parses.
     */
    private fun renderBackGround(
        button: CanvasButton, textColor: String, backgroundColor: String,
        strokeColor: String
    ) {
        if (PatchProxy.proxyVoid4Para(
                button,
                textColor,
                backgroundColor,
                strokeColor,
                this,
                ButtonComponent::class.java,
                80251
            )
        ) {
            return
        }
        // In this mode the stored attributes field is used instead of node.attributes. If no
        // update has stored it yet, the background becomes null.
        if (context.isRemoveCanvasNode) {
            button.background = attributes?.let {
                DrawableUtils.createDrawable(
                    backgroundColor, it.getAllCorners(), it.getStrokeWidth(),
                    strokeColor
                )
            }
        } else {
            button.background = DrawableUtils.createDrawable(
                backgroundColor, node.attributes.getAllCorners(),
                node.attributes.getStrokeWidth(), strokeColor
            )
        }
        // When toColorOrNull returns null, the button keeps whatever text color it already had.
        val color = textColor.toColorOrNull()
        if (color != null) {
            button.setTextColor(color)
        }
    }

    /**
     * Creates the Android view from the Android context held by the CanvasContext.
     */
    override fun createViewInstance(): CanvasButton {
        val patchProxyResult = PatchProxy.proxy0Para(
            this,
            ButtonComponent::class.java,
            80250
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as CanvasButton
        }
        return CanvasButton(this.context.context)
    }

    /**
     * Only delegates to the base class after the PatchProxy check.
     */
    override fun bindViewNode(node: CanvasNode) {
        if (PatchProxy.proxyVoid1Para(
                node,
                this,
                ButtonComponent::class.java,
                80248
            )
        ) {
            return
        }
        super.bindViewNode(node)
    }


    /**
     * Full update path: stores the attributes for renderBackGround, then binds. It uses the parse
     * left by onPreBindData when one is pending, or a fresh typed() parse otherwise.
     */
    override fun updateAttribute(attributes: NodeAttributes) {
        if (PatchProxy.proxyVoid1Para(
                attributes,
                this,
                ButtonComponent::class.java,
                80256
            )
        ) {
            return
        }
        super.updateAttribute(attributes)
        this.attributes = attributes
        if (btnAttr == null) {
            btnAttr = attributes.typed<ButtonAttributes>()
        }
        btnAttr?.let {
            bindButtonAttrs(it)
        }
        // Attributes parsed in onPreBindData are only used once
        btnAttr = null
    }

    /**
     * Only delegates to the base class after the PatchProxy check.
     */
    override fun updateDiffNode(node: CanvasNode) {
        if (PatchProxy.proxyVoid1Para(
                node,
                this,
                ButtonComponent::class.java,
                80257
            )
        ) {
            return
        }
        super.updateDiffNode(node)
    }

    /**
     * Diff update path; it neither reads nor clears the btnAttr field, so a parse left by
     * onPreBindData stays pending for the next updateAttribute.
     */
    override fun updateDiffAttribute(diffList: List<String>, nodeAttributes: NodeAttributes) {
        if (PatchProxy.proxyVoid2Para(
                diffList,
                nodeAttributes,
                this,
                ButtonComponent::class.java,
                80258
            )
        ) {
            return
        }
        super.updateDiffAttribute(diffList, nodeAttributes)
        this.attributes = nodeAttributes
        // Starts from the ButtonAttributes parsed from nodeAttributes and re-reads the keys in
        // diffList, so other fields keep their current values.
        val btnAttr = nodeAttributes.typed<ButtonAttributes>() ?: ButtonAttributes()
        // Only "enabled", "normal", "pressed" and "disabled" are handled; other diff keys are
        // ignored here. A handled key whose booleanOf or mapOf lookup returns null keeps the value
        // typed() produced.
        diffList.forEach {
            when (it) {
                "enabled" -> {
                    nodeAttributes.booleanOf(it)?.let { enabled -> btnAttr.enable = enabled }
                }
                "normal" -> {
                    val normalStateMap = nodeAttributes.mapOf(it)
                    normalStateMap?.let { map ->
                        btnAttr.normalStateColor = parseStateColor(map)
                    }
                }
                "pressed" -> {
                    val pressedStateMap = nodeAttributes.mapOf(it)
                    pressedStateMap?.let { map ->
                        btnAttr.pressedStateColor = parseStateColor(map)
                    }
                }
                "disabled" -> {
                    val disabledStateMap = nodeAttributes.mapOf(it)
                    disabledStateMap?.let { map ->
                        btnAttr.disabledStateColor = parseStateColor(map)
                    }
                }
            }
        }
        // Redraws every state from btnAttr, not just the changed keys, and installs a new touch
        // listener unless the button is disabled.
        bindButtonAttrs(btnAttr)
    }


}
