/*
 * Lets a holder expose the impression rule for its data type T.
 */
package com.lorvodex.android.impression.multitypeadater

import com.lorvodex.android.impression.wrapper.IRecycleViewItemImpressionRule

interface IImpressionHolder<T> {

    fun getImpressionRule(): IRecycleViewItemImpressionRule<T>

}
