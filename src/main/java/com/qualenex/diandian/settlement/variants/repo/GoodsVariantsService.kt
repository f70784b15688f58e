/*
 * Declares the Retrofit endpoint that posts a VariantReqBody and emits the popup bean as an RxJava
 * Observable, marked with toast control and high task priority.
 */
package com.qualenex.diandian.settlement.variants.repo

import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean
import com.qualenex.diandian.settlement.variants.repo.bean.VariantReqBody
import com.lorvodex.skynet.annotations.Priority
import com.lorvodex.skynet.annotations.TaskPriority
import com.lorvodex.skynet.annotations.ToastControl

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

internal interface GoodsVariantsService {
  @POST("/guts/api/v1/order/sku_variant")
  @ToastControl(mode = 7)
  @TaskPriority(priority = Priority.HIGH)
  fun loadGoodsVariantData(
    @Body body: VariantReqBody
  ): Observable<GoodsVariantPopupBean>
}
