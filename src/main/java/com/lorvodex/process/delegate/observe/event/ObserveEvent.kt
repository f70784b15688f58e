/*
 * Holds one nullable, mutable value of type T. The getter and setter consult PatchProxy first,
 * which can supply the value or skip the write.
 */
package com.lorvodex.process.delegate.observe.event

import com.lorvodex.robust.PatchProxy

open class ObserveEvent<T> {
    var value: T? = null
		get() {
			val result = PatchProxy.proxy0Para(this, ObserveEvent::class.java, 29387)
			if (result.isSupported) {
				return result.result as T?
			}
			return field
		}
		set(value) {
			if (PatchProxy.proxyVoid1Para(value, this, ObserveEvent::class.java, 29389)) {
				return
			}
			field = value
		}
}
