/*
 * Rules for one list item type: an id per data item, an eligibility filter, and an impression
 * callback.
 */
package com.lorvodex.android.impression.wrapper

import android.view.View
import com.lorvodex.android.impression.isImpressed

interface IRecycleViewItemImpressionRule<T> {
    /**
     * goal:设置一个唯一id
     * @return Any
     */
    fun getUniqueId(data: T) : Any

    /**
     * Default ignores data and position, deciding only by view.isImpressed(0.5f).
     */
    fun impressionFilter(data: T, position: Int,view: View): Boolean{
        return view.isImpressed(0.5f)
    }

    fun invokeImpression(data: T, position: Int,view: View)

    //当有相同的id的时候，回调
    fun whenDuplicate(data: T, position: Int,view: View) {
    }
}
