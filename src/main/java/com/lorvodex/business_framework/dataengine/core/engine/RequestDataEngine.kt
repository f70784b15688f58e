/*
 * Runs a request through the strategy carried by the request holder, under a timeout, then merges
 * the new data, passes the results through the registered operators and dispatches them. Any error
 * or timeout is turned into an error response. The nested function classes are pieces of an Rx
 * chain. RequestByStrategy builds the request stream, ResponseHandler handles each emitted
 * response, ErrorResponseMapper replaces errors, and ResponseDispatch fires the dispatch
 * callbacks. LoadingCheck, LoadingInverter, SetLoadingTrue and AlwaysTrue gate on or update the
 * shared isLoading flag. Timing marks go onto holder.tracker at each stage, so their order follows
 * the chain.
 */
package com.lorvodex.business_framework.dataengine.core.engine

import com.uber.autodispose.ScopeProvider
import com.lorvodex.business_framework.dataengine.core.data.RequestHolder
import com.lorvodex.business_framework.dataengine.core.data.ResponseHolder
import com.lorvodex.business_framework.dataengine.core.strategy.AbsRequestStrategy
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.ext.subscribeWithCrash
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 *
 * 抽象的开发框架
 *
 */
abstract class RequestDataEngine<RequestHolderType : RequestHolder<*>,
        ResponseDataType : Any,
        ResponseHolderType : ResponseHolder<RequestHolderType, ResponseDataType>> {

    /**
     * Shared loading flag reached through getIsLoading; in this code only SetLoadingTrue changes
     * it, flipping it from false to true.
     */
    private var isLoading: AtomicBoolean = AtomicBoolean(false)

    /**
     * Operators run in list order within each phase; being lateinit, it must be assigned before
     * the first response arrives, or reading it throws.
     */
    lateinit var responseOperators: List<IResponseDataOperator<RequestHolderType, ResponseDataType, ResponseHolderType>>

    protected fun getIsLoading() = isLoading

    /**
     *
     * 合并数据
     *
     * 当需要在老数据上做一些修改的时候可以使用数据合并功能。
     *
     * @param oldData 老的数据
     * @param newData 新的数据
     * @param requestHolder 请求的各种数据
     * @param responseDataHolder 对应请求返回的各种数据
     */
    open fun mergeResponseData(oldData: ResponseDataType?,
                               newData: ResponseDataType,
                               requestHolder: RequestHolderType,
                               responseDataHolder: ResponseHolderType): ResponseDataType {
        // Default merge ignores oldData and returns the new data unchanged, so the result equals
        // the incoming response data.
        return newData
    }

    /**
     *
     * 构造可以返回给User的数据集合
     *
     * 此方法的目的为返回一个错误信息给用户
     *
     *@param requestHolder :请求的数据集合类
     * @param throwable :捕捉到的Throwable
     */
    abstract fun buildErrorResponse(requestHolder: RequestHolderType, throwable: Throwable): ResponseHolderType

    /**
     *
     * 预检查
     *
     * 开发人员在本引擎中需要一个预检查参数的时候，可以继承此方法；用于检查所需要的参数。
     *
     * 如果此方法没有被重写，那么会选择自动忽略，不做任何事情
     *
     */
    protected open fun checkRequestHolder(requestHolder: RequestHolderType) {}
    /**
     * Used through onErrorReturn, so a failure or timeout ends the stream with a single error
     * response instead of an error signal; the merge and post-process marks get the error time
     * because those steps never ran.
     */
    private class ErrorResponseMapper(private val holder: RequestHolder<*>,
                                      private val engine: RequestDataEngine<RequestHolder<*>, Any, ResponseHolder<RequestHolder<*>, Any>>) :
            (Throwable) -> ResponseHolder<RequestHolder<*>, Any> {
        override fun invoke(throwable: Throwable): ResponseHolder<RequestHolder<*>, Any> {
            XHSLog.errorAppLogThrowable("RequestDataEngine", throwable)
            // 捕捉service请求时的异常
            holder.tracker.markServiceError(System.currentTimeMillis())
            // 异常未执行合并数据，填充当前时间
            holder.tracker.markMergeEnd(System.currentTimeMillis())
            // 异常未执行后处理，填充当前时间
            holder.tracker.markPostProcessEnd(System.currentTimeMillis())
            val response = engine.buildErrorResponse(holder, throwable)
            // Set after building, so the response always carries the throwable whatever
            // buildErrorResponse filled in.
            response.error = throwable
            return response
        }
    }

    private class ResponseHandler(private val holder: RequestHolder<*>,
                                  private val engine: RequestDataEngine<RequestHolder<*>, Any, ResponseHolder<RequestHolder<*>, Any>>,
                                  private val newData: Any?) : (ResponseHolder<RequestHolder<*>, Any>) -> Unit {
        override fun invoke(response: ResponseHolder<RequestHolder<*>, Any>) {
            holder.tracker.markResponseReceived(System.currentTimeMillis())

            val incomingData = response.data
            // 合并新老数据
            // 如果有需要合并的旧数据，那么会交由子类进行处理
            val resultData = engine.mergeResponseData(newData,
                    incomingData,
                    holder,
                    response)
            response.result = resultData
            // Keeps the previously held data next to the merged result, so operators can compare
            // the two.
            response.cachedData = newData

            // Three separate loops rather than one: every operator finishes the received phase
            // before any operator starts post-processing.
            for (operator in engine.responseOperators) {
                operator.onResponseReceived(incomingData, holder, response)
            }
            for (operator in engine.responseOperators) {
                operator.onResponsePostProcess(incomingData, holder, response)
            }
            for (operator in engine.responseOperators) {
                operator.onMergedResponse(resultData, holder, response)
            }
            // Dispatch is posted to a compute scheduler with an unbound scope, so it runs
            // asynchronously; the two marks below are therefore taken after posting, not after
            // dispatch finishes.
            Observable.just(1).observeOn(LightExecutor.createComputeScheduler()).subscribeWithCrash(ScopeProvider.UNBOUND,
                    ResponseDispatch(engine, response, holder))
            holder.tracker.markOperatorsEnd(System.currentTimeMillis())
            holder.tracker.markRequestEnd(System.currentTimeMillis())
        }

    }

    private class ResponseDispatch(private val engine: RequestDataEngine<RequestHolder<*>, Any, ResponseHolder<RequestHolder<*>, Any>>,
                                   private val responseHolder: ResponseHolder<RequestHolder<*>, Any>,
                                   private val holder: RequestHolder<*>) : (Int) -> Unit {
        override fun invoke(it: Int) {
            for (operator in engine.responseOperators) {
                // Dispatch hands operators the raw response data, not the merged result.
                val data = responseHolder.data
                operator.onResponseDispatched(data, holder, responseHolder)
            }
        }
    }

    /**
     * Its Boolean argument is ignored; holder, config and engine must all be set before invoke,
     * and newData feeds the merge as old data.
     */
    class RequestByStrategy : (Boolean) -> ObservableSource<ResponseHolder<RequestHolder<*>, Any>> {
        lateinit var holder: RequestHolder<*>
        lateinit var config: RequestEngineBaseConfig
        lateinit var engine: RequestDataEngine<RequestHolder<*>, Any, ResponseHolder<RequestHolder<*>, Any>>
        var newData: Any? = null

        override fun invoke(p1: Boolean): ObservableSource<ResponseHolder<RequestHolder<*>, Any>> {
            val strategy = holder.strategy as AbsRequestStrategy<RequestHolder<*>, Observable<ResponseHolder<RequestHolder<*>, Any>>>
            // Runs outside the returned stream, so an exception thrown here escapes invoke itself
            // and is not mapped by the onErrorReturn below.
            engine.checkRequestHolder(holder)
            holder.tracker.markRequestStart(System.currentTimeMillis())
            // Timeout sits before doOnNext and onErrorReturn. If an item is late by timeoutMillis,
            // a TimeoutException is raised and mapped to an error response. Because doOnNext comes
            // before onErrorReturn, error responses skip ResponseHandler, while an exception
            // thrown inside the handler is mapped.
            return strategy.request(holder)
                    .timeout(config.timeoutMillis, TimeUnit.MILLISECONDS, LightExecutor.createComputeScheduler())
                    .doOnNext(ResponseHandler(holder, engine, newData))
                    .onErrorReturn(ErrorResponseMapper(holder, engine))
        }

    }


    /**
     * Ignores its input and returns loadingCheck, which must be assigned first.
     */
    class LoadingCheck : (Boolean) -> Boolean {
        lateinit var loadingCheck: () -> Boolean
        override fun invoke(it: Boolean) = loadingCheck()
    }

    /**
     * Negates the flag: true (loading) becomes false, and false becomes true.
     */
    class LoadingInverter : (Boolean) -> Boolean {
        override fun invoke(it: Boolean): Boolean {
            XHSLog.debugAppLog("RequestDataEngine", "isLoading $it")
            return !it
        }
    }

    /**
     * 用于修改加载的状态，在最外层修改逻辑：通过每次的订阅时候，修改isLoading为true
     */
    class SetLoadingTrue : (Disposable) -> Unit {
        /**
         * Must be set before the chain is subscribed, since invoke reads it on subscription.
         */
        lateinit var engine: RequestDataEngine<RequestHolder<*>, Any, ResponseHolder<RequestHolder<*>, Any>>

        override fun invoke(t: Disposable) {
            XHSLog.debugAppLog("RequestDataEngine", "Set is Loading true")
            // If the flag is already true this leaves it unchanged, and the returned success value
            // is ignored.
            engine.getIsLoading().compareAndSet(false, true)
        }
    }

    class AlwaysTrue : () -> Boolean {
        override fun invoke(): Boolean {
            return true
        }
    }
}
