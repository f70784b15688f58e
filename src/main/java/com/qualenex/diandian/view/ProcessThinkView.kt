/*
 * Shows a processing indicator beside a block of text. A status value switches between a Lottie
 * animation, chosen by the deep-think setting, and a still image. Text is laid out with a fixed
 * line height. Attributes are read only after the binding is inflated, because applying the text
 * colour goes through the binding. Text, colour and the start animation are posted to their views,
 * so they run later on the UI thread's queue rather than at call time.
 */
package com.qualenex.diandian.view

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.LineHeightSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorvodex.utils.XYUtilsCenter
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ProcessThinkViewBinding
import com.qualenex.diandian.model.ProcessStatus
import com.qualenex.diandian.preference.Settings

class ProcessThinkView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * Assigned in init by inflateBinding before any other member touches it.
     */
    lateinit var binding: ProcessThinkViewBinding
    /**
     * Holds the last value passed to setStatus, so passing the same value again does nothing.
     */
    private var status = ProcessStatus.Default.value
    /**
     * Pixel height given to each text line in setContent, read from the app's resources rather
     * than the view's context.
     */
    private var lineSpacing = XYUtilsCenter.getApp().resources.getDimensionPixelSize(R.dimen.dp_20)

    init {
        inflateBinding()
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ProcessThinkView)
        try {
            // Transparent is the default, so an attribute that is left unset or set to transparent
            // keeps the layout's own text colour.
            val color = array.getColor(R.styleable.ProcessThinkView_text_color, Color.TRANSPARENT)
            if (color != Color.TRANSPARENT) {
                setTextColor(color)
            }
        } finally {
            array.recycle()
        }
    }

    private fun inflateBinding() {
        binding = ProcessThinkViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private fun showStartLottie() {
        // The status is checked again when the posted block runs, so a setStatus to another value
        // in between stops the animation from starting; the image is hidden at once either way.
        binding.lottieAnimationView.post {
            if (status != ProcessStatus.Start.value) return@post
            // Read when the block runs, not when setStatus was called.
            val deepThink = Settings.isDeepThink()
            binding.lottieAnimationView.setAnimation(if (deepThink) R.raw.lottie_deep_think else R.raw.lottie_think)
            binding.lottieAnimationView.show()
            binding.lottieAnimationView.playAnimation()
        }
        binding.glideImageView.hide()
    }

    private fun showStopLottie() {
        binding.lottieAnimationView.cancelAnimation()
        binding.lottieAnimationView.hide()
        binding.glideImageView.show()
    }

    fun setStatus(status: Int) {
        if (this.status == status) {
            return
        }

        this.status = status
        // Values other than Start and End are stored but change nothing on screen.
        if (status == ProcessStatus.Start.value) {
            showStartLottie()
        } else if (status == ProcessStatus.End.value) {
            showStopLottie()
        }
    }

    fun setContent(content: String) {
        binding.textView.post {
            val spannableString = SpannableString(content)
            // Gives every line a fixed height of lineSpacing
            spannableString.setSpan(object : LineHeightSpan {
                override fun chooseHeight(
                    text: CharSequence,
                    start: Int,
                    end: Int,
                    spanstartv: Int,
                    v: Int,
                    fontMetricsInt: Paint.FontMetricsInt
                ) {
                    // ascent is negative, so the line height, descent minus ascent, becomes
                    // lineSpacing; with ascent -30 and lineSpacing 60, descent and bottom both
                    // become 30.
                    fontMetricsInt.descent = fontMetricsInt.ascent + lineSpacing
                    fontMetricsInt.bottom = fontMetricsInt.descent
                }
            }, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.textView.setText(spannableString, TextView.BufferType.SPANNABLE)
        }
    }

    fun setTextColor(color: Int) {
        binding.textView.post {
            binding.textView.setTextColor(color)
        }
    }
}
