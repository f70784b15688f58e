/*
 * Provides a vertical LinearLayout that emits Unit on touchDownFlow for each touch-down dispatched
 * through it, including ones aimed at children, before normal dispatch.
 */
package com.qualenex.diandian.settlement.variants.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

open class GoodsVariantRoot @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    @JvmField
    val touchDownSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Only ACTION_DOWN is emitted, so one gesture yields one event.
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchDownSubject.onNext(Unit)
        }
        return super.dispatchTouchEvent(event)
    }

    val touchDownFlow: Observable<Unit> get() = touchDownSubject

    init {
        this.orientation = VERTICAL
    }
}
