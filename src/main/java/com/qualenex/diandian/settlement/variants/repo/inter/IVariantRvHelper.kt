/*
 * Binds a RecyclerView and publishes its scroll positions as an Observable of Int.
 */
package com.qualenex.diandian.settlement.variants.repo.inter

import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable

interface IVariantRvHelper{

    fun bindRecyclerView(recyclerView: RecyclerView)

    fun getScrollPositionObservable(): Observable<Int>

}
