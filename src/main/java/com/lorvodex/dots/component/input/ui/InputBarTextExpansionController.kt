/*
 * Switches an input bar between its normal row layout and a full-height expanded editor, and
 * decides when the expand, collapse and clear buttons and a top fade overlay appear. The
 * constructor records the root's height, padding and background and copies each child's layout
 * params, so collapsing can put them back. A text watcher marks the cached line count stale, and a
 * pre-draw listener, registered only while the root is attached, recomputes button visibility and
 * overlay placement before each frame. Every expansion change goes through setExpanded, which can
 * notify the callback and the host's keyboard visibility. bindState and close drive it from
 * outside.
 */
package com.lorvodex.dots.component.input.ui

import android.content.res.Resources
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.StaticLayout
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.R
import com.lorvodex.dots.input.api.InputSurface
import kotlin.math.min

// Converts a dp value to whole pixels using the system display metrics.
private val Int.dpPx: Int
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), Resources.getSystem().displayMetrics).toInt()

/**
 * Looks up its views by id under inputRootView; as an InputBarBindingHandle, close() removes each
 * listener and click handler this class installs.
 */
internal class InputBarTextExpansionController(
    private val mountContext: InputBarMountContext,
    private val inputRootView: ViewGroup,
    private val editor: EditText,
    private val onExpansionChanged: () -> Unit = {}
) : InputBarBindingHandle {
    private val appAbility = resolveAbilityModule(inputRootView.context)
    private val inputLayout = inputRootView.findViewById<View>(R.id.dots_input_bar_mInputLayout)
    private val inputRow = inputRootView.findViewById<LinearLayout>(R.id.dots_input_bar_inputRow)
    private val inputLayoutBackplate = inputRootView.findViewById<View>(R.id.dots_input_bar_mInputLayoutBackplate)
    private val inputBarPaddingFill = inputRootView.findViewById<View>(R.id.dots_input_bar_mInputBarPaddingFill)
    private val sendMsgView = inputRootView.findViewById<View>(R.id.dots_input_bar_sendMsgIV)
    // Expanding sets the root height to MATCH_PARENT, so this value is kept to write back on
    // collapse.
    private val rootHeight = inputRootView.layoutParams.height
    private val rootPadding = Rect(inputRootView.paddingLeft, inputRootView.paddingTop, inputRootView.paddingRight, inputRootView.paddingBottom)
    private val rootBackground = inputRootView.background
    // The copy constructors keep these originals apart from the live params; expand and collapse
    // each build a new copy from them, so edits made while expanded never leak into the restored
    // layout.
    private val inputLayoutParams = ConstraintLayout.LayoutParams(inputLayout.layoutParams as ConstraintLayout.LayoutParams)
    private val inputRowParams = LinearLayout.LayoutParams(inputRow.layoutParams as LinearLayout.LayoutParams)
    private val editorParams = LinearLayout.LayoutParams(editor.layoutParams as LinearLayout.LayoutParams)
    private val sendParams = LinearLayout.LayoutParams(sendMsgView.layoutParams as LinearLayout.LayoutParams)
    private val inputRowPadding = Rect(inputRow.paddingLeft, inputRow.paddingTop, inputRow.paddingRight, inputRow.paddingBottom)
    private val expandButton = inputRootView.findViewById<View>(R.id.dots_input_bar_expandBtn)
    private val collapseButton = inputRootView.findViewById<View>(R.id.dots_input_bar_collapseBtn)
    private val clearButton = inputRootView.findViewById<View>(R.id.dots_input_bar_clearBtn)
    private val topFadeOverlay = inputRootView.findViewById<View>(R.id.dots_input_bar_inputTopFadeOverlay)
    private val topFadeMask = inputRootView.findViewById<View>(R.id.dots_input_bar_inputTopFadeMask)
    private val editorRect = Rect()
    // Caps the editor at 122dp while collapsed; expanding lifts the cap to Int.MAX_VALUE and
    // collapsing puts it back.
    private val maxEditorHeight = 122.dpPx
    // Kept so the extra top padding added when expanded is always computed from the original value
    // and never piles up across repeated toggles.
    private val editorPaddingTop = editor.paddingTop
    private val editorGravity = editor.gravity
    private val originalHint = editor.hint
    // GradientDrawable radii come as x/y pairs starting top-left and going clockwise, so for
    // FLOATING only the two top corners are rounded; other styles round all four.
    private val expandedBackground = GradientDrawable().also { drawable ->
        val radius = 20.dpPx.toFloat()
        drawable.cornerRadii =
            if (mountContext.appearance.surfaceStyle == InputBarSurfaceStyle.FLOATING) {
                floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
            } else {
                FloatArray(8) { radius }
            }
    }
    private var expanded = false
    private var closed = false
    // Seeded from the current draft so the first bindState call sees no external change unless the
    // draft really differs.
    private var lastText = mountContext.inputBar.state.value.draft.text
    // Starts true so the first countLines call always builds a layout instead of returning the
    // empty cache.
    private var layoutDirty = true
    // Holds the observer the listener was added to, because a view's viewTreeObserver can be
    // replaced; it is non-null only while the listener is registered.
    private var preDrawObserver: ViewTreeObserver? = null
    // cachedWidth and cachedLineCount form the cache that countLines reuses while the text and the
    // width are unchanged.
    private var cachedWidth = 0
    private var cachedLineCount = 0
    private val fadeDrawable = GradientDrawable()

    private val textWatcher =
        object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) = Unit

            // Invalidating makes sure a frame is drawn, so the pre-draw pass runs and recounts
            // lines with the stale flag set.
            override fun afterTextChanged(s: Editable?) {
                layoutDirty = true
                inputRootView.invalidate()
            }
        }
    // onPreDraw always returns true, so the frame is never cancelled.
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener { onPreDraw() }
    private val attachListener =
        object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                addPreDrawListener()
            }

            override fun onViewDetachedFromWindow(view: View) {
                removePreDrawListener()
            }
        }

    // The fade mask draws fadeDrawable, whose colours applyTheme sets later.
    init {
        fadeDrawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
        topFadeMask.background = fadeDrawable
        expandButton.contentDescription =
            DotsModuleCenter.appAbilityModule.getString(R.string.dots_input_bar_expand)
        collapseButton.contentDescription =
            DotsModuleCenter.appAbilityModule.getString(R.string.dots_input_bar_collapse)
        // The attach listener is added before the attached check, so the pre-draw listener gets
        // registered whichever way attachment happens; the guard in addPreDrawListener stops a
        // second registration.
        inputRootView.addOnAttachStateChangeListener(attachListener)
        editor.addTextChangedListener(textWatcher)
        // With maxLines unlimited, only maxHeight limits how tall the editor grows.
        editor.maxLines = Int.MAX_VALUE
        editor.maxHeight = maxEditorHeight
        if (inputRootView.isAttachedToWindow) {
            addPreDrawListener()
        }
        expandButton.setOnClickListener(::onExpandClick)
        collapseButton.setOnClickListener(::onCollapseClick)
        clearButton.setOnClickListener(::clearAndFocus)
        // Raises each button above its siblings so it draws over the editor it overlaps.
        expandButton.bringToFront()
        collapseButton.bringToFront()
        clearButton.bringToFront()
    }

    fun bindState(state: InputBarViewState) {
        val snapshot = state.snapshot
        // A draft change arriving through state that the editor does not already show also
        // collapses the editor. Text the user typed is already in the editor and keeps it expanded.
        if (snapshot.surface is InputSurface.Voice ||
            snapshot.surface is InputSurface.Panel ||
            (lastText != snapshot.draft.text && snapshot.draft.text.toString() != editor.text?.toString()) ||
            snapshot.closed
        ) {
            // Collapses without calling onExpansionChanged or the host; the render running this
            // reports the state to the host through syncExpansion.
            setExpanded(expanded = false, notify = false)
        }
        // Updated after the check, so the next call compares against this draft and not an older
        // one.
        lastText = snapshot.draft.text
    }

    // Does nothing after close. Otherwise it marks the line cache stale and recolours the icons
    // and fade for the current light or night mode.
    fun applyTheme() {
        if (closed) {
            return
        }
        layoutDirty = true
        val isDay = appAbility.isLightMode()
        val iconColor = appAbility.getColor(inputRootView.context, if (isDay) R.color.reds_Description else R.color.reds_Description_night)
        (expandButton as? ImageView)?.setColorFilter(iconColor)
        (collapseButton as? ImageView)?.setColorFilter(iconColor)
        (clearButton as? TextView)?.setTextColor(iconColor)
        // The fade goes from the secondary background colour at the top to fully transparent at
        // the bottom.
        fadeDrawable.colors =
            intArrayOf(
                appAbility.getColor(inputRootView.context, if (isDay) R.color.reds_SecondaryBackground else R.color.reds_SecondaryBackground_night),
                0
            )
        // Only the expanded style is redrawn here, so that the expanded background picks up the
        // new mode's colour.
        if (expanded) {
            applyExpandedStyle()
        }
        updateButtons()
    }

    // Reports the current expansion state to the host and refreshes the overlay buttons.
    fun syncExpansion() {
        mountContext.host.setKeyboardVisible(expanded)
        updateButtons()
        inputRootView.invalidate()
    }

    // Repeat calls return early. After it runs, setExpanded, updateButtons, applyTheme and
    // addPreDrawListener all return without acting.
    override fun close() {
        if (closed) {
            return
        }
        closed = true
        mountContext.host.setKeyboardVisible(false)
        removePreDrawListener()
        inputRootView.removeOnAttachStateChangeListener(attachListener)
        editor.removeTextChangedListener(textWatcher)
        expandButton.setOnClickListener(null)
        collapseButton.setOnClickListener(null)
        clearButton.setOnClickListener(null)
    }

    // Goes through setExpanded with notify left true, so the callback and the host are told.
    fun collapse() = setExpanded(expanded = false)

    fun isExpanded(): Boolean = expanded

    private fun addPreDrawListener() {
        if (closed || preDrawObserver != null) {
            return
        }
        val observer = inputRootView.viewTreeObserver
        observer.addOnPreDrawListener(preDrawListener)
        preDrawObserver = observer
        layoutDirty = true
    }

    private fun removePreDrawListener() {
        // A ViewTreeObserver throws IllegalStateException once it is no longer alive, so removal
        // is skipped for a dead one; the reference is cleared either way.
        preDrawObserver?.takeIf { it.isAlive }?.removeOnPreDrawListener(preDrawListener)
        preDrawObserver = null
    }

    private fun onPreDraw(): Boolean {
        updateButtons()
        return true
    }

    private fun onExpandClick(view: View) = setExpanded(expanded = true)

    private fun onCollapseClick(view: View) = setExpanded(expanded = false)

    // Clearing fires the text watcher, and the surface is switched to the keyboard before focus is
    // requested and the keyboard is shown. The clear button is visible only while expanded, and
    // nothing here collapses it.
    private fun clearAndFocus(view: View) {
        editor.text?.clear()
        mountContext.inputBar.bindSurface(InputSurface.Keyboard)
        editor.requestFocus()
        mountContext.host.keyboardController.show()
    }

    private fun setExpanded(
        expanded: Boolean,
        notify: Boolean = true
    ) {
        // A call for the state already in place returns at once, so the callback and the host are
        // told only about real changes.
        if (closed || expanded == this.expanded) {
            return
        }
        this.expanded = expanded
        editor.hint = if (expanded) null else originalHint
        if (expanded) {
            mountContext.inputBar.bindSurface(InputSurface.Keyboard)
            // The root fills its parent, inputLayout gets height 0 so its constraints size it, and
            // the vertical row plus the editor both take weight 1 to fill the height that is left,
            // with the send button aligned to the end below the editor.
            inputRootView.layoutParams = inputRootView.layoutParams.apply { height = ViewGroup.LayoutParams.MATCH_PARENT }
            inputRootView.setPadding(0, 0, 0, 0)
            inputLayout.layoutParams = ConstraintLayout.LayoutParams(inputLayoutParams).apply {
                height = 0
                marginStart = 0
                marginEnd = 0
            }
            inputRow.orientation = LinearLayout.VERTICAL
            inputRow.setPadding(0, 0, 0, 9.dpPx)
            inputRow.layoutParams = LinearLayout.LayoutParams(inputRowParams).apply {
                height = 0
                weight = 1f
            }
            editor.layoutParams = LinearLayout.LayoutParams(editorParams).apply {
                width = LinearLayout.LayoutParams.MATCH_PARENT
                height = 0
                weight = 1f
                marginStart = 16.dpPx
                marginEnd = 16.dpPx
            }
            sendMsgView.layoutParams = LinearLayout.LayoutParams(sendParams).apply {
                gravity = Gravity.END
            }
            editor.maxHeight = Int.MAX_VALUE
            editor.gravity = Gravity.TOP
            inputLayoutBackplate.visibility = View.GONE
            inputBarPaddingFill.visibility = View.GONE
            applyExpandedStyle()
        } else {
            // Restores from the saved copies. inputLayout's background is rebuilt because
            // applyExpandedStyle set it to null.
            inputRootView.layoutParams = inputRootView.layoutParams.apply { height = rootHeight }
            inputRootView.setPadding(rootPadding.left, rootPadding.top, rootPadding.right, rootPadding.bottom)
            inputRootView.background = rootBackground
            inputLayout.layoutParams = ConstraintLayout.LayoutParams(inputLayoutParams)
            inputRow.orientation = LinearLayout.HORIZONTAL
            inputRow.layoutParams = LinearLayout.LayoutParams(inputRowParams)
            inputRow.setPadding(inputRowPadding.left, inputRowPadding.top, inputRowPadding.right, inputRowPadding.bottom)
            editor.layoutParams = LinearLayout.LayoutParams(editorParams)
            sendMsgView.layoutParams = LinearLayout.LayoutParams(sendParams)
            editor.maxHeight = maxEditorHeight
            editor.gravity = editorGravity
            inputLayoutBackplate.visibility = View.VISIBLE
            inputBarPaddingFill.visibility = View.VISIBLE
            inputLayout.background = InputBarSurfaceBackground.createBackground(inputRootView.context, mountContext.appearance.surfaceStyle, appAbility.isLightMode())
        }
        // The top padding becomes the original plus 43dp while expanded. For example, at density 3
        // with an original of 24px it becomes 24 + 129 = 153px, and collapsing brings it back to
        // 24px.
        editor.setPadding(editor.paddingLeft, editorPaddingTop + if (expanded) 43.dpPx else 0, editor.paddingRight, editor.paddingBottom)
        updateButtons()
        // bindState passes notify = false, so this step runs only for clicks and collapse().
        if (notify) {
            onExpansionChanged()
            mountContext.host.setKeyboardVisible(expanded)
        }
    }

    // Colours the shared expanded drawable for the current mode, adds a 1dp stroke for FLOATING,
    // and moves the background from inputLayout to the root.
    private fun applyExpandedStyle() {
        expandedBackground.setColor(
            appAbility.getColor(
                inputRootView.context,
                if (appAbility.isLightMode()) R.color.dots_input_bar_expanded_surface else R.color.dots_input_bar_expanded_surface_night
            )
        )
        if (mountContext.appearance.surfaceStyle == InputBarSurfaceStyle.FLOATING) {
            expandedBackground.setStroke(1.dpPx, appAbility.getColor(inputRootView.context, R.color.reds_AlwaysLightSeparator))
        }
        inputRootView.background = expandedBackground
        inputLayout.background = null
    }

    // Does nothing after close. Expand shows only while collapsed with at least 3 wrapped lines;
    // collapse shows only while expanded, and clear copies its visibility.
    private fun updateButtons() {
        if (closed) {
            return
        }
        val lineCount = countLines()
        val editorVisible = editor.visibility == View.VISIBLE
        val showExpand = editorVisible && !expanded && lineCount >= 3
        val showCollapse = editorVisible && expanded
        expandButton.visibility = if (showExpand) View.VISIBLE else View.GONE
        collapseButton.visibility = if (showCollapse) View.VISIBLE else View.GONE
        clearButton.visibility = collapseButton.visibility
        // When collapsed, the fade shows at 6 or more lines or once scrolled; when expanded, it
        // shows only once scrolled.
        val showFade = editorVisible && (if (expanded) editor.scrollY > 0 else lineCount >= 6 || editor.scrollY > 0)
        topFadeOverlay.visibility = if (showFade) View.VISIBLE else View.GONE
        // Placing the overlays needs a measured editor, so they keep their last position until it
        // has a width.
        if (!editorVisible || editor.width == 0) {
            return
        }
        // offsetDescendantRectToMyCoords also takes off the editor's own scroll, so adding scrollX
        // and scrollY back gives the editor's frame in root coordinates whatever its content
        // scroll is.
        editorRect.set(0, 0, editor.width, editor.height)
        inputRootView.offsetDescendantRectToMyCoords(editor, editorRect)
        editorRect.offset(editor.scrollX, editor.scrollY)
        expandButton.y = editorRect.top.toFloat()
        topFadeOverlay.x = editorRect.left.toFloat()
        topFadeOverlay.y = (editorRect.top + editor.paddingTop).toFloat()
        // Shrinks the fade so it stops 4dp short of the expand button. Example at density 3: width
        // 600, left 40, button x 580 gives min(600, 580 − 40 − 12) = 528.
        val availableWidth =
            if (showExpand) {
                min(editor.width, (expandButton.x - editorRect.left - 4.dpPx).toInt()).coerceAtLeast(0)
            } else {
                editor.width
            }
        // Assigning layout params requests a layout, so this is done only when the width really
        // changes, not on every pre-draw.
        if (topFadeOverlay.layoutParams.width != availableWidth) {
            topFadeOverlay.layoutParams = topFadeOverlay.layoutParams.apply { width = availableWidth }
        }
    }

    // Counts wrapped lines by building a StaticLayout with the editor's paint, spacing, padding
    // and break settings at its inner width, the width minus its compound paddings. It returns 0
    // before the editor is measured or when the text is empty, and reuses the cached count unless
    // the text changed or the inner width differs from the last count.
    private fun countLines(): Int {
        val availableWidth = editor.width - editor.compoundPaddingLeft - editor.compoundPaddingRight
        if (availableWidth <= 0) {
            return 0
        }
        if (!layoutDirty && cachedWidth == availableWidth) {
            return cachedLineCount
        }
        val displayText = editor.text
        cachedLineCount =
            if (displayText == null || displayText.isEmpty()) {
                0
            } else {
                StaticLayout.Builder
                    .obtain(displayText, 0, displayText.length, editor.paint, availableWidth)
                    .setIncludePad(editor.includeFontPadding)
                    .setLineSpacing(editor.lineSpacingExtra, editor.lineSpacingMultiplier)
                    .setBreakStrategy(editor.breakStrategy)
                    .setHyphenationFrequency(editor.hyphenationFrequency)
                    .build()
                    .lineCount
            }
        cachedWidth = availableWidth
        layoutDirty = false
        return cachedLineCount
    }

    companion object
}
