/*
 * Runnable that writes the possibly null return of action into result.element; assign both
 * lateinit fields before run.
 */
package com.lorvodex.business_framework.section

import kotlin.jvm.internal.Ref

class RunOnMainThreadWithReturnTask : Runnable {

    override fun run() {
        this.result.element = this.action.invoke()
    }

    lateinit var action: Function0<Any?>
    lateinit var result: Ref.ObjectRef<Any?>
}
