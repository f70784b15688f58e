/*
 * Unpacks Bundle payloads of incoming messages and hands them on: delegate requests and responses
 * go to AppMessengerDelegationUtils, and observe events go to AppMessengerObservable. It also
 * sends results and progress back out through AppMessenger, using message codes 103 and 5.
 */
package com.lorvodex.process.messaging.channel

import android.os.Bundle
import android.os.Message
import com.lorvodex.process.delegate.delegation.AppMessengerDelegationUtils
import com.lorvodex.process.delegate.observe.event.AppMessengerObserveEvent
import com.lorvodex.process.delegate.observe.observable.AppMessengerObservable
import com.lorvodex.process.messaging.AppMessenger
import com.lorvodex.process.messaging.MsgCooker
import com.lorvodex.robust.PatchProxy

object AppChannelMsgProcessor {

  fun handleDelegateRequest(msg: Message) {
    if (PatchProxy.proxyVoid1Para(msg, this, javaClass, 29861)) return
    var delegationName: String? = null
    var observerId: String? = null
    var data: Bundle? = null

    val obj = msg.obj
    // If obj is not a Bundle, all three values stay null and are still dispatched.
    if (obj is Bundle) {
      delegationName = obj.getString("key_delegation_name")
      observerId = obj.getString("key_observer_id")
      data = obj.getBundle("key_data")
    }
    // Passes the delegation name, observer id and inner data Bundle read from the keys above; any
    // missing key arrives as null.
    AppMessengerDelegationUtils.dispatchDelegation(delegationName, observerId, data)
  }

  fun handleDelegateResponse(msg: Message) {
    if (PatchProxy.proxyVoid1Para(msg, this, javaClass, 29858)) return
    var delegationName: String? = null
    var observerId: String? = null
    var data: Bundle? = null
    val obj = msg.obj
    if (obj is Bundle) {
      delegationName = obj.getString("key_delegation_name")
      observerId = obj.getString("key_observer_id")
      data = obj.getBundle("key_data")
    }
    // Responses go through the same dispatchDelegation call with the same three keys as requests.
    AppMessengerDelegationUtils.dispatchDelegation(delegationName, observerId, data)
  }

  fun dispatchObserveEvent(message: Message) {
    if (PatchProxy.proxyVoid1Para(message, this, javaClass, 29860)) return
    val obj = message.obj
    // A payload that is not a Bundle is dropped, and no observer is notified.
    if (obj is Bundle) {
      val observerId = obj.getString("key_observer_id")
      val event = AppMessengerObserveEvent(observerId)
      val resultData = obj.getBundle("key_result_data")
      event.value = resultData
      // The event carries the observer id, so observers can match it to their own request; its
      // value is the key_result_data Bundle, or null.
      AppMessengerObservable.notifyObservers(event)
    }
  }

  fun dispatchObserveEventAsync(message: Message) {
    // Performs the same steps as dispatchObserveEvent, on the caller's thread.
    if (PatchProxy.proxyVoid1Para(message, this, javaClass, 29864)) return
    val obj = message.obj
    if (obj is Bundle) {
      val observerId = obj.getString("key_observer_id");
      val event = AppMessengerObserveEvent(observerId);
      val resultData = obj.getBundle("key_result_data");
      event.value = resultData;
      AppMessengerObservable.notifyObservers(event);
    }
  }

  fun sendResult(result: Bundle) {
    if (PatchProxy.proxyVoid1Para(result, this, javaClass, 29862)) return
    // Sent under code 103 with no delay, so from the main looper it is delivered before this
    // returns.
    AppMessenger.send(MsgCooker(103, result));
  }

  fun sendProgress(result: Bundle) {
    if (PatchProxy.proxyVoid1Para(result, this, javaClass, 29859)) return
    // Progress uses code 5, with the same delivery rules as sendResult.
    AppMessenger.send(MsgCooker(5, result));
  }
}
