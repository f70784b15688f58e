/*
 * Runs the upgrade check for a NordaDorPageActivity as a coroutine body that receives a
 * CoroutineScope. invoke has create build a fresh instance holding that scope, then runs its
 * invokeSuspend once. That body starts UpgradeCheckStage in the scope and then calls checkUpgrade
 * on the activity's upgrade view model. It has no suspension point, so it returns Unit directly
 * unless PatchProxy supplies a result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.qualenex.diandian.nordador

import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

class NordaDorPageActivitySetupUpgradeCheckLambda(
    val activity: NordaDorPageActivity,
    continuation: Continuation<Any?>?
) : SuspendLambda(2, continuation), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * Set only by create. invokeSuspend casts it to CoroutineScope, so running the body on an
     * instance whose scope is still null makes that cast fail.
     */
    var scope: Any? = null

    override fun invokeSuspend(value: Result<Any?>): Any? {
        val result = PatchProxy.proxy1Para(value, this, NordaDorPageActivitySetupUpgradeCheckLambda::class.java, 90254)
        if (result.isSupported) {
            return result.result
        }

        (this.scope as CoroutineScope).launch(start = CoroutineStart.UNDISPATCHED, block = UpgradeCheckStage(this.activity, null))
        // Because the launch used UNDISPATCHED, the launched block has already run on this thread
        // up to its first suspension before checkUpgrade is called here.
        NordaDorPageActivity.getUpgradeViewModel(this.activity).checkUpgrade()
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val result = PatchProxy.proxy2Para(value, completion, this, NordaDorPageActivitySetupUpgradeCheckLambda::class.java, 90258)
        if (result.isSupported) {
            return result.result as Continuation<Unit>
        }
        // Each run gets a new instance, so the scope stored below belongs to that run alone.
        val lambda = NordaDorPageActivitySetupUpgradeCheckLambda(this.activity, completion as Continuation<Any?>)
        lambda.scope = value
        return lambda as Continuation<Unit>
    }

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        val result = PatchProxy.proxy2Para(scope, continuation, this, NordaDorPageActivitySetupUpgradeCheckLambda::class.java, 90260)
        // The input Result is unused by the body, so Result.success(Unit) is only a placeholder to
        // start it.
        return if (result.isSupported) result.result else (this.create(scope, continuation) as NordaDorPageActivitySetupUpgradeCheckLambda).invokeSuspend(Result.success(Unit))
    }
}
