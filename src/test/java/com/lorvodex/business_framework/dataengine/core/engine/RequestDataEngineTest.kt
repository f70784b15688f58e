/*
 * Checks that when a request strategy's Observable fails, RequestDataEngine returns a response
 * from buildErrorResponse and calls none of its response operators. A RequestByStrategy is wired
 * by hand with a holder, a config and the engine, then invoked, and the test blocks on its first
 * emission. The holder's strategy emits an IOException, and the only operator records the name of
 * each callback it receives.
 */
package com.lorvodex.business_framework.dataengine.core.engine

import com.lorvodex.business_framework.dataengine.core.data.RequestHolder
import com.lorvodex.business_framework.dataengine.core.data.ResponseHolder
import com.lorvodex.business_framework.dataengine.core.strategy.AbsRequestStrategy
import com.lorvodex.business_framework.dataengine.core.tracker.RequestTracker
import io.reactivex.Observable
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestDataEngineTest {

    private class Response : ResponseHolder<RequestHolder<*>, Any>()

    private class Engine : RequestDataEngine<RequestHolder<*>, Any, ResponseHolder<RequestHolder<*>, Any>>() {
        /**
         * Returns a Response with nothing set on it. The test still expects its error to be the
         * exact exception the strategy emitted, so the error is attached after this call returns.
         */
        override fun buildErrorResponse(requestHolder: RequestHolder<*>, throwable: Throwable) = Response()
    }

    @Test
    fun failedRequestGivesErrorResponseWithoutRunningOperators() {
        val failure = IOException("offline")
        val calls = mutableListOf<String>()
        val engine = Engine()
        engine.responseOperators = listOf(object : IResponseDataOperator<RequestHolder<*>, Any, ResponseHolder<RequestHolder<*>, Any>> {
            override fun onResponseDispatched(data: Any, requestHolder: RequestHolder<*>, responseHolder: ResponseHolder<RequestHolder<*>, Any>) { calls += "dispatched" }
            override fun onMergedResponse(data: Any, requestHolder: RequestHolder<*>, responseHolder: ResponseHolder<RequestHolder<*>, Any>) { calls += "merged" }
            override fun onResponseReceived(data: Any, requestHolder: RequestHolder<*>, responseHolder: ResponseHolder<RequestHolder<*>, Any>) { calls += "received" }
            override fun onResponsePostProcess(data: Any, requestHolder: RequestHolder<*>, responseHolder: ResponseHolder<RequestHolder<*>, Any>) { calls += "postProcess" }
        })
        val holder = object : RequestHolder<Any>() {}
        holder.tracker = RequestTracker()
        holder.strategy = object : AbsRequestStrategy<RequestHolder<*>, Observable<ResponseHolder<RequestHolder<*>, Any>>>() {
            override fun request(requestHolder: RequestHolder<*>): Observable<ResponseHolder<RequestHolder<*>, Any>> =
                    Observable.error(failure)
        }
        val request = RequestDataEngine.RequestByStrategy()
        request.holder = holder
        request.config = RequestEngineBaseConfig()
        request.engine = engine

        // The test expects blockingFirst to return a response rather than throw, because the
        // failure is mapped to an error response instead of being passed on as an Observable
        // error.
        val response = Observable.wrap(request(true)).blockingFirst()

        assertSame(failure, response.error)
        // An empty list shows that none of the four operator callbacks ran for the failed request.
        assertEquals(emptyList<String>(), calls)
    }
}
