/*
 * Callbacks that RequestDataEngine invokes on every registered operator for each response. For
 * each phase, every operator is called before the next phase starts, in this order: received,
 * post-process, merged. Dispatch comes last and runs on a compute scheduler. The received and
 * post-process callbacks get the raw response data, and the merged callback gets the merged
 * result.
 */
package com.lorvodex.business_framework.dataengine.core.engine

interface IResponseDataOperator<RequestHolderType, ResponseDataType, ResponseHolderType> {

    /**
     *
     * 将Response分发下去
     *
     * 通常可以在这里做一些分发到不同的页面等操作
     *
     */
    fun onResponseDispatched(data: ResponseDataType, requestHolder: RequestHolderType, responseHolder: ResponseHolderType)

    /**
     *
     * 对Response合并后的处理
     */
    fun onMergedResponse(data: ResponseDataType, requestHolder: RequestHolderType, responseHolder: ResponseHolderType)

    /**
     *
     * Response获取之后，通常可以在这里做一些存缓存等操作
     */
    fun onResponseReceived(data: ResponseDataType, requestHolder: RequestHolderType, responseHolder: ResponseHolderType)
    /**
     *
     * 对Response数据进行后处理
     */
    fun onResponsePostProcess(data: ResponseDataType, requestHolder: RequestHolderType, responseHolder: ResponseHolderType)
}
