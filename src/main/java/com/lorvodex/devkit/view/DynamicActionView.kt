/*
 * Builds a vertical settings panel from a category title and a list of action entries. Each
 * entry's type picks a row view: a clickable label, a switch, a read-only name and value pair, an
 * edit field with a side label, or a caller-supplied view. Every row is followed by a 1-pixel
 * divider. Each built-in row calls its listener once, at the end of its own construction, passing
 * itself so the caller can reach its child widgets. No click, toggle or text-change handlers are
 * set in this code.
 */
package com.lorvodex.devkit.view

import android.content.Context
import android.graphics.Typeface
import android.text.InputType
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.lorvodex.devkit.ActionChangedListener
import com.lorvodex.devkit.R
import com.lorvodex.devkit.entities.ACTIONTYPE
import com.lorvodex.devkit.entities.ActionEntities
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import java.util.LinkedList

//动态绘制 ActionView
class DynamicActionView @JvmOverloads constructor(
        context: Context,
        category: String,
        data: LinkedList<ActionEntities>,
        attrs: AttributeSet? = null,
        style: Int = 0
) : LinearLayout(context, attrs, style) {


    /**
     * The whole panel is built once, here, from the constructor arguments. Nothing is kept in
     * fields, so changing the data later means building a new view.
     */
    init {
        orientation = LinearLayout.VERTICAL
        //标题
        val titleView = TextView(context)
        // The category string is shown as given, with no null fallback, unlike the row names
        // below.
        titleView.text = category
        titleView.textSize = 16f
        titleView.setBackgroundColor(SkinResourcesUtils.getSkinColor(R.color.xhsTheme_colorGrayLevel3))

        titleView.setTypeface(null, Typeface.BOLD)

        titleView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // UIUtil.dpToPx turns 8dp into pixels, so the padding scales with screen density.
        titleView.setPadding(UIUtil.dpToPx(8f), UIUtil.dpToPx(8f), UIUtil.dpToPx(8f), UIUtil.dpToPx(8f))

        addView(titleView)


        val divider = View(context)
        // The height is a raw 1 pixel, not dp, so the line stays one device pixel thick on every
        // density.
        divider.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
        divider.setBackgroundResource(R.drawable.devkit_divider_line)
        addView(divider)

        // Rows are added in list order. Because the divider is added after each row, the last row
        // also gets a divider beneath it. An entry whose type matches no branch adds nothing and
        // no divider.
        data.forEach {
            if (it.type == ACTIONTYPE.CLICK) {
                addView(DynamicClickView(context, it.textString, it.defaultValue, it.listener))

                val divider = View(context)
                divider.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
                divider.setBackgroundResource(R.drawable.devkit_divider_line)
                addView(divider)
            } else if (it.type == ACTIONTYPE.SWITCH) {
                addView(DynamicSwitchView(context, it.textString, it.defaultValue, it.listener))

                val divider = View(context)
                divider.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
                divider.setBackgroundResource(R.drawable.devkit_divider_line)
                addView(divider)
            } else if (it.type == ACTIONTYPE.INFO) {
                // For info rows, defaultValue is passed as the displayed value text, not as a
                // flag.
                addView(SimpleInfoView(context, it.textString, it.defaultValue, it.listener))

                val divider = View(context)
                divider.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
                divider.setBackgroundResource(R.drawable.devkit_divider_line)
                addView(divider)

            } else if (it.type == ACTIONTYPE.EDIT) {
                addView(DynamicEditView(context, it.textString, it.defaultValue, it.listener))

                val divider = View(context)
                divider.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
                divider.setBackgroundResource(R.drawable.devkit_divider_line)
                addView(divider)
            } else if (it.type == ACTIONTYPE.VIEW) {
                // A VIEW entry with a null view is skipped entirely, including its divider.
                it.view?.apply {
                    (this.parent as? ViewGroup)?.removeView(this)
                    // The view is detached from any earlier parent first, because adding a view
                    // that still has a parent throws an IllegalStateException.
                    addView(this)

                    val divider = View(context)
                    divider.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
                    divider.setBackgroundResource(R.drawable.devkit_divider_line)
                    addView(divider)
                }
            }
        }
    }


    /**
     * Single-line label row, 44dp high. The value string acts as a flag: when it parses as true,
     * an arrow icon is drawn at the right end of the label.
     */
    class DynamicClickView @JvmOverloads constructor(
            context: Context,
            name: String?,
            value: String?,
            listener: ActionChangedListener?,
            attrs: AttributeSet? = null,
            style: Int = 0
    ) : LinearLayout(context, attrs, style) {

        init {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.dpToPx(44f))

            val textView = TextView(context)
            textView.text = name ?: ""
            textView.textSize = 16f

            textView.setTextColor(SkinResourcesUtils.getSkinColor(R.color.xhsTheme_colorGrayLevel1))
            val nameLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            nameLayoutParams.gravity = Gravity.CENTER_VERTICAL
            textView.layoutParams = nameLayoutParams
            textView.setPadding(UIUtil.dpToPx(10f), UIUtil.dpToPx(10f), UIUtil.dpToPx(10f), UIUtil.dpToPx(10f))

            // String.toBoolean ignores case and is true only for "true". So "TRUE" shows the
            // arrow, while "yes", "1" or null do not.
            if (value != null && value.toBoolean()) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.devkit_arrow_icon_right, 0)
            }

            addView(textView)

            // This runs during construction, before the row is added to the panel, so the listener
            // sees the row with no parent yet.
            listener?.let {
                it.onActionChanged(this)
            }
        }

    }


    /**
     * Row holding one SwitchCompat whose own text is the name, so the label and the toggle are a
     * single widget.
     */
    class DynamicSwitchView @JvmOverloads constructor(
            context: Context,
            name: String?,
            value: String?,
            listener: ActionChangedListener?,
            attrs: AttributeSet? = null,
            style: Int = 0
    ) : LinearLayout(context, attrs, style) {
        init {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.dpToPx(44f))

            val switchCompat = SwitchCompat(context)
            switchCompat.text = name ?: ""
            switchCompat.textSize = 16f

            switchCompat.setTextColor(SkinResourcesUtils.getSkinColor(R.color.xhsTheme_colorGrayLevel1))
            val nameLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            nameLayoutParams.gravity = Gravity.CENTER_VERTICAL
            switchCompat.layoutParams = nameLayoutParams
            switchCompat.setPadding(UIUtil.dpToPx(10f), UIUtil.dpToPx(10f), UIUtil.dpToPx(10f), UIUtil.dpToPx(10f))

            // A null or non-"true" value leaves the switch off. For example, "True" turns it on,
            // but "on" leaves it off.
            switchCompat.isChecked = value?.toBoolean() ?: false
            addView(switchCompat)

            listener?.let {
                it.onActionChanged(this)
            }
        }
    }


    /**
     * Row with a text field and a label to its right. The field is pre-filled with the name as
     * real text, not as a hint, so the user edits it directly.
     */
    class DynamicEditView @JvmOverloads constructor(
            context: Context,
            name: String?,
            value: String?,
            listener: ActionChangedListener?,
            attrs: AttributeSet? = null,
            style: Int = 0
    ) : LinearLayout(context, attrs, style) {


        init {
            // This lets the row container itself take focus, including in touch mode, alongside
            // the EditText inside it.
            isFocusable = true
            isFocusableInTouchMode = true
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.dpToPx(44f))

            val editText = EditText(context)
            // A zero width with weight 1 makes the field take all the width left after the
            // wrap-content label is measured.
            val nameLayoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
            nameLayoutParams.weight = 1f
            nameLayoutParams.gravity = Gravity.CENTER_VERTICAL
            editText.setPadding(UIUtil.dpToPx(10f), UIUtil.dpToPx(10f), UIUtil.dpToPx(10f), UIUtil.dpToPx(10f))

            editText.layoutParams = nameLayoutParams
            editText.setText(name ?: "")
            editText.textSize = 14f
            editText.setTextColor(SkinResourcesUtils.getSkinColor(R.color.xhsTheme_colorGrayLevel1))
            editText.setHintTextColor(SkinResourcesUtils.getSkinColor(R.color.xhsTheme_colorGrayLevel3))
            editText.setBackgroundColor(SkinResourcesUtils.getSkinColor(R.color.xhsTheme_colorGrayLevel7))
            // maxLines of 1 together with TYPE_CLASS_TEXT keeps the field to a single line of
            // plain text.
            editText.maxLines = 1
            editText.inputType = InputType.TYPE_CLASS_TEXT
            addView(editText)

            val textView = TextView(context)
            // If value is null, a fixed default label is shown instead.
            textView.text = value ?: "跳转"

            textView.setTextColor(SkinResourcesUtils.getSkinColor(R.color.xhsTheme_colorGrayLevel1))
            textView.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            textView.setPadding(UIUtil.dpToPx(10f), UIUtil.dpToPx(10f), UIUtil.dpToPx(10f), UIUtil.dpToPx(10f))
            addView(textView)

            listener?.let {
                it.onActionChanged(this)
            }

        }

    }


    /**
     * RelativeLayout row, 32dp high, that shows a name in a fixed 100dp column with the value text
     * to its right.
     */
    class SimpleInfoView @JvmOverloads constructor(
            context: Context, name: String?, info: String?, listener: ActionChangedListener?
    ) : RelativeLayout(context) {
        init {

            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.dpToPx(32f))


            // The 8dp padding on top and bottom uses 16dp of the 32dp row height, which leaves
            // about 16dp for the 14sp text.
            setPadding(UIUtil.dpToPx(8f), UIUtil.dpToPx(8f), UIUtil.dpToPx(8f), UIUtil.dpToPx(8f))

            val textView = TextView(context)
            val nameLayoutParams = LinearLayout.LayoutParams(UIUtil.dpToPx(100f), LinearLayout.LayoutParams.WRAP_CONTENT)
            nameLayoutParams.gravity = Gravity.CENTER_VERTICAL
            textView.layoutParams = nameLayoutParams
            textView.isSingleLine = true
            textView.maxLines = 1
            textView.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            textView.setTextColor(SkinResourcesUtils.getSkinColor(R.color.xhsTheme_colorGrayLevel1))
            textView.textSize = 14f
            // A generated id is needed so that the value view's RIGHT_OF rule can refer to this
            // view. Without it, both views would stack at the left edge.
            textView.id = View.generateViewId()
            textView.text = name ?: ""
            addView(textView)

            val valueView = TextView(context)
            val valueLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            valueLayoutParams.addRule(RelativeLayout.RIGHT_OF, textView.id)
            valueView.layoutParams = valueLayoutParams
            valueView.isSingleLine = true
            // Together with the ScrollingMovementMethod on the next line, this keeps a long value
            // on one line that the user can scroll sideways, instead of wrapping or cutting it off
            // at the row edge.
            valueView.setHorizontallyScrolling(true)
            valueView.movementMethod = ScrollingMovementMethod();
            valueView.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            valueView.setTextColor(SkinResourcesUtils.getSkinColor(R.color.xhsTheme_colorGrayLevel1))
            valueView.setHintTextColor(SkinResourcesUtils.getSkinColor(R.color.xhsTheme_colorGrayLevel3))
            valueView.textSize = 14f
            valueView.text = info ?: ""
            addView(valueView)

            // As in the other rows, the listener gets the finished row once, during construction.
            listener?.let {
                it.onActionChanged(this)
            }
        }
    }


}
