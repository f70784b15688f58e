/*
 * A settings row that inflates a fixed layout with a title, left and right icons and right text,
 * configured from XML attributes. The constructor first reads the attributes into fields and then
 * builds the views from them, so those fields must be filled before initViews runs. After that,
 * setRightText and setRightIconVisibility update the right side directly.
 */
package com.qualenex.diandian.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.qualenex.common.view.GlideImageView
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.diandian.R

class SettingItemView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

   lateinit var leftIconView: GlideImageView
   lateinit var rightIconView: GlideImageView
   lateinit var rightTextView: TextView
   lateinit var titleView: TextView


    private var title:String? =null
    private var leftIconResId:Int? = null
    private var rightIconResId:Int? =  null
    private var rightText:String? = null
    /**
     * -1 means no end margin was given, which leaves the layout's own margin in place.
     */
    var rightMarginEnd: Int = -1
    var highlighted: Boolean = false


    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.SettingItemView)
            // -1 marks an icon attribute that was not set.
            leftIconResId = typedArray.getResourceId(R.styleable.SettingItemView_leftIcon, -1)
            rightIconResId = typedArray.getResourceId(R.styleable.SettingItemView_rightIcon, -1)
            rightText = typedArray.getString(R.styleable.SettingItemView_rightText)
            title = typedArray.getString(R.styleable.SettingItemView_type)
            highlighted = typedArray.getBoolean(R.styleable.SettingItemView_highlighted, false)
            rightMarginEnd = typedArray.getDimensionPixelSize(R.styleable.SettingItemView_rightTextMarginEnd, -1)
            typedArray.recycle()
        }
        initViews()
    }


    fun initViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.setting_item_view, this)
        leftIconView = view.findViewById(R.id.left_icon)
        rightIconView = view.findViewById(R.id.right_icon)
        rightTextView = view.findViewById(R.id.right_text)
        titleView = view.findViewById(R.id.tv_title)

        title?.apply {
            titleView.text = this
        }

        // Without attrs the id is null and the left icon keeps its layout state; an id of -1 hides
        // it.
        leftIconResId?.apply {
            if (this == -1) {
                leftIconView.hide()
            } else {
                leftIconView.setImageResId(this)
            }
        }
        // A missing or -1 right icon id hides the right icon.
        rightIconResId?.takeIf { it != -1 }?.apply {
            rightIconView.setImageResId(this)
        } ?: run {
            rightIconView.hide()
        }
        // The right text starts hidden when no attribute supplies it.
        rightText?.apply {
            rightTextView.text = this
        } ?: run {
            rightTextView.hide()
        }
        if (rightMarginEnd != -1) {
            val params = rightTextView.layoutParams as ConstraintLayout.LayoutParams
            params.marginEnd = rightMarginEnd
            rightTextView.layoutParams = params
        }
    }

    /**
     * Shows the text view again in case initialization hid it.
     */
    fun setRightText(text: String) {
        rightText = text
        rightTextView.text = text
        rightTextView.show()
    }

    fun setRightIconVisibility(visible: Boolean) {
        if (visible) {
            rightIconView.show()
        } else {
            rightIconView.hide()
        }
    }
}
