/*
 * Contract for a card payment back end: given the activity, request and order, it returns the
 * stream of payment events.
 */
package com.lorvodex.xhs.pay.lib.method.credit.card

import android.app.Activity
import com.lorvodex.xhs.pay.lib.PayRequest
import com.lorvodex.xhs.pay.lib.PaySdkEvent
import com.lorvodex.xhs.pay.lib.entities.CardPayOrderBean
import io.reactivex.Observable

interface ICreditPay {
    fun pay(activity: Activity, request: PayRequest, orderBean: CardPayOrderBean): Observable<PaySdkEvent>
}
