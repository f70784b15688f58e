/*
 * Runnable that stores the non-null return of action into result; assign both lateinit fields
 * before run.
 */
package com.lorvodex.business_framework.section

import kotlin.jvm.internal.Ref

class RunOnMainThreadWithReturnNotNoneTask : Runnable {
    override fun run() {
        this.result.element = this.action.invoke()
    }

    lateinit var action: () -> Any
    lateinit var result: Ref.ObjectRef<Any>
}
