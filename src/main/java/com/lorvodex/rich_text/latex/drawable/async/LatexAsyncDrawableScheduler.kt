/*
 * Binds each async LaTeX drawable in a TextView's spanned text to a LatexDrawableCallback for that
 * view, and unbinds them when the view detaches. Two view tags hold the state. One is the hash
 * code of the last scheduled text, which lets schedule skip repeated calls. The other is the
 * attach-state listener, registered once per view. detachCallbacks clears the hash tag, so the
 * next schedule after a detach rebinds even if the text is unchanged.
 */
package com.lorvodex.rich_text.latex.drawable.async

import android.text.Spanned
import android.view.View
import android.widget.TextView
import com.lorvodex.rebeka.dots.R
import com.lorvodex.rich_text.latex.drawable.ILatexDrawableSpan
import com.lorvodex.rich_text.latex.drawable.LatexDrawableCallback
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * Latex drawable 的调度器
 */
object LatexAsyncDrawableScheduler {
    /**
     * Returns null when the text is empty or not Spanned, so plain text yields no spans.
     */
    private fun getLatexSpans(view: TextView): Array<ILatexDrawableSpan>? {
        val patchResult: PatchProxyResult = PatchProxy.proxy1Para(view, this, LatexAsyncDrawableScheduler::class.java, 27943)
        if (patchResult.isSupported) {
            return patchResult.result as Array<ILatexDrawableSpan>?
        }
        val text = view.text
        val len: Int = text?.length ?: 0
        if (len == 0 || text !is Spanned) {
            return null
        }
        return text.getSpans(0, len, ILatexDrawableSpan::class.java)
    }

    internal fun schedule(view: TextView) {
        if (PatchProxy.proxyVoid1Para(view, this, LatexAsyncDrawableScheduler::class.java, 27938)) {
            return
        }
        // Equal hash codes count as the same text and skip rebinding. The hash is stored before
        // any span lookup, so text without LaTeX spans is remembered too.
        val lastHashCode = view.getTag(R.id.rich_text_latex_drawable_scheduler_last_text_hashcode) as? Int
        val hashcode = view.text.hashCode()
        if (lastHashCode != null && lastHashCode == hashcode) {
            return
        }
        view.setTag(R.id.rich_text_latex_drawable_scheduler_last_text_hashcode, hashcode)
        val spans = getLatexSpans(view)
        if (spans?.isNotEmpty() == true) {
            // The tag keeps one listener per view. It is cleared on detach, so the next schedule
            // registers a new listener.
            if (view.getTag(R.id.rich_text_latex_drawable_scheduler) == null) {
                val listener = object : View.OnAttachStateChangeListener {
                    // Attaching does no work; binding happens only in schedule.
                    override fun onViewAttachedToWindow(attachedView: View) {
                        if (PatchProxy.proxyVoid1Para(attachedView, this, javaClass, 27906)) {
                            return
                        }
                    }

                    override fun onViewDetachedFromWindow(attachedView: View) {
                        if (PatchProxy.proxyVoid1Para(attachedView, this, javaClass, 27907)) {
                            return
                        }
                        detachCallbacks(view)
                        attachedView.removeOnAttachStateChangeListener(this)
                        attachedView.setTag(R.id.rich_text_latex_drawable_scheduler, null)
                    }

                }
                view.addOnAttachStateChangeListener(listener)
                view.setTag(R.id.rich_text_latex_drawable_scheduler, listener)
            }
            spans?.forEach { span ->
                val drawable = span.drawable
                if (drawable is LatexAsyncDrawable) {
                    // Each callback starts from the drawable's current bounds, so only a later
                    // change in size triggers a text reapply.
                    drawable.setCallback2(LatexDrawableCallback(view, drawable.getBounds()))
                }
            }
        }
    }

    internal fun detachCallbacks(view: TextView) {
        if (PatchProxy.proxyVoid1Para(view, this, LatexAsyncDrawableScheduler::class.java, 27940)) {
            return
        }
        val hashcode = view.getTag(R.id.rich_text_latex_drawable_scheduler_last_text_hashcode)
        // No stored hash means the view was never scheduled or has already been detached, so there
        // is nothing to unbind.
        if (hashcode == null) {
            return
        }
        view.setTag(R.id.rich_text_latex_drawable_scheduler_last_text_hashcode, null)
        val spans = getLatexSpans(view)
        if (spans?.isNotEmpty() == true) {
            spans?.forEach { span ->
                val drawable = span.drawable
                if (drawable is LatexAsyncDrawable) {
                    // Undoes the setCallback2 call made in schedule for each async drawable.
                    drawable.setCallback2(null)
                }
            }
        }
    }
}
