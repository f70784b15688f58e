package com.qualenex.common.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lorvodex.utils.XYUtilsCenter

/**
 * Small UI helpers shared by the app's pages: clickable coloured words in a text, dp to px, a
 * round avatar bitmap from a URL, edit text content with the cursor at the end, a short vibration.
 */
object Utils {

    /** A word inside a text that is drawn in [color] and runs [onClick] when tapped. */
    data class ClickableWord(val text: String, val color: Int, val onClick: () -> Unit)

    /**
     * Shows [text] in [textView] with every occurrence of each word coloured and clickable. Words
     * that do not occur in the text are skipped.
     */
    @JvmStatic
    fun setMultiColoredClickableText(textView: TextView, text: String, clickableWords: List<ClickableWord>) {
        val spannable = SpannableString(text)
        clickableWords.forEach { word ->
            if (word.text.isEmpty()) return@forEach
            var start = text.indexOf(word.text)
            while (start >= 0) {
                val end = start + word.text.length
                spannable.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        word.onClick()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = word.color
                        ds.isUnderlineText = false
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                start = text.indexOf(word.text, end)
            }
        }
        textView.text = spannable
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = Color.TRANSPARENT
    }

    @JvmStatic
    fun dpToPx(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)

    /** Loads [url] as a circle-cropped bitmap and hands it to [onLoaded] on the main thread. */
    @JvmStatic
    fun getNetworkCircleBitmap(url: String?, onLoaded: (Bitmap) -> Unit) {
        if (url.isNullOrEmpty()) return
        Glide.with(XYUtilsCenter.getApp())
            .asBitmap()
            .load(url)
            .circleCrop()
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    onLoaded(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) = Unit
            })
    }

    /** Puts [content] into the edit text (nothing when null) with the cursor after it. */
    @JvmStatic
    fun setEditTextContent(editText: EditText, content: String?) {
        if (content == null) return
        setTextWithCursorAtEnd(editText, content)
    }

    @JvmStatic
    fun setTextWithCursorAtEnd(editText: EditText, text: String) {
        editText.setText(text)
        editText.setSelection(editText.text?.length ?: 0)
    }

    @JvmStatic
    fun vibrate(context: Context, milliseconds: Long) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (!vibrator.hasVibrator()) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(milliseconds)
        }
    }

    fun setDrawableLeft(textView: TextView, drawableRes: Int, padding: Int) {
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0)
        textView.compoundDrawablePadding = padding
    }

    fun setDrawableRight(textView: TextView, drawableRes: Int, padding: Int) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0)
        textView.compoundDrawablePadding = padding
    }
}
