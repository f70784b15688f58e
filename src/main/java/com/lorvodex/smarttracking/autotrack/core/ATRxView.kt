package com.lorvodex.smarttracking.autotrack.core

import android.view.View
import android.widget.TextView
import androidx.annotation.CheckResult
import com.lorvodex.robust.PatchProxy
import io.reactivex.Observable

internal object ATRxView {
    /**
     * Create an observable of click events on `view`.
     *
     *
     * *Warning:* The created observable uses [View.setOnClickListener] to observe
     * clicks. Only one observable can be used for a view at a time.
     */
    @CheckResult
    fun clicks(view: View, durationMs: Long): Observable<ActionViewInfo> {
        // Subscribing replaces the view's click listener. durationMs is only carried in the
        // emitted info and does no throttling here.
        val proxyResult = PatchProxy.proxy2Para(view, durationMs, this, ATRxView::class.java, 55286)
        if (proxyResult.isSupported) {
            return proxyResult.result as Observable<ActionViewInfo>
        }
        return ATViewClickObservable(view, durationMs)
    }

    @CheckResult
    fun editorActions(view: TextView): Observable<ActionViewInfo> {
        val proxyResult = PatchProxy.proxy1Para(view, this, ATRxView::class.java, 55290)
        if (proxyResult.isSupported) {
            return proxyResult.result as Observable<ActionViewInfo>
        }
        // Each subscription gets a new observable bound to this TextView.
        return ATEditorActionObservable(view)
    }
}
