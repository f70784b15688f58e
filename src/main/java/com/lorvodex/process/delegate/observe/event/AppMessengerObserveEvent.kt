/*
 * ObserveEvent with a Bundle value and a fixed observer id, which getObserverId returns unless the
 * PatchProxy check supplies a result.
 */
package com.lorvodex.process.delegate.observe.event

import android.os.Bundle
import com.lorvodex.robust.PatchProxy

class AppMessengerObserveEvent(private val observerId: String?): ObserveEvent<Bundle>() {
	fun getObserverId(): String? {
		val result = PatchProxy.proxy0Para(this, AppMessengerObserveEvent::class.java, 29367)
		if (result.isSupported) {
			return result.result as String?
		}
		return observerId
	}
}
