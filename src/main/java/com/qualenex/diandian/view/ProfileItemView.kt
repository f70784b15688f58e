/*
 * Renders a row of title, value and right icon, taking its starting texts and icon from
 * ProfileItemView XML attributes. The init block reads the attributes into fields, then inflates
 * the layout and copies those fields to the views. Later, setValue and setHint update both the
 * stored field and the text view.
 */
package com.qualenex.diandian.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.qualenex.diandian.R

class ProfileItemView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private lateinit var titleView: TextView
    private lateinit var valueView: TextView
    private lateinit var rightIconView: ImageView
    private var title: String? = null
    var value: String? = null
        private set
    private var hint: String? = null
        private set
    /**
     * -1 means no icon attribute was given; getResourceId returns it as the default.
     */
    private var iconResId: Int = -1  // 图标资源ID

    /**
     * Runs after the property initializers above, because Kotlin runs them in declaration order;
     * placed earlier, those defaults would overwrite the values read here.
     */
    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.ProfileItemView)
            title = typedArray.getString(R.styleable.ProfileItemView_title)
            value = typedArray.getString(R.styleable.ProfileItemView_value)
            hint = typedArray.getString(R.styleable.ProfileItemView_hint)
            iconResId = typedArray.getResourceId(R.styleable.ProfileItemView_icon, -1)
            typedArray.recycle()
        }
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.profile_item_view, this)
        titleView = findViewById(R.id.tv_title)
        valueView = findViewById(R.id.tv_value)
        rightIconView = findViewById(R.id.right_icon)

        title?.let { titleView.text = it }
        value?.let { valueView.text = it }
        hint?.let { valueView.hint = it }
        // Without an icon attribute, the ImageView keeps whatever the layout gives it.
        if (iconResId != -1) {
            rightIconView.setImageResource(iconResId)
        }
    }

    fun setValue(text: String) {
        this.value = text
        valueView.text = text
    }

    fun setHint(hint: String) {
        this.hint = hint
        valueView.hint = hint
    }
}
