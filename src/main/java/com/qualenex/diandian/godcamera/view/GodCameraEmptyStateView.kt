/*
 * A clickable empty-state container that adds 24dp of vertical padding and forwards taps to a
 * nullable callback.
 */
package com.qualenex.diandian.godcamera.view

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.qualenex.diandian.databinding.GodCameraEmptyStateViewBinding

class GodCameraEmptyStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: GodCameraEmptyStateViewBinding =
        GodCameraEmptyStateViewBinding.inflate(LayoutInflater.from(context), this)

    var onEmptyStateClick: (() -> Unit)? = null

    init {
        isClickable = true
        isFocusable = true
        // The dp value is converted with the system display metrics and truncated, for example
        // 24dp at density 2.625 gives 63px.
        val verticalPadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            24f,
            Resources.getSystem().displayMetrics
        ).toInt()
        // Any horizontal padding set from XML is kept; only top and bottom are replaced.
        setPadding(paddingLeft, verticalPadding, paddingRight, verticalPadding)
        setOnClickListener { onEmptyStateClick?.invoke() }
    }
}
