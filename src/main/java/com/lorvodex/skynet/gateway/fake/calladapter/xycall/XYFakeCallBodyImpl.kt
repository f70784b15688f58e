/*
 * Call body whose observe() emits XYUninitializedException straight away, without making any
 * request. Its type parameters shape only the declared stream type.
 */
package com.lorvodex.skynet.gateway.fake.calladapter.xycall

import com.lorvodex.skynet.call.XYAbsCall
import com.lorvodex.skynet.gateway.error.XYUninitializedException

import io.reactivex.Observable

internal class XYFakeCallBodyImpl<BaseResponse, Data> : XYAbsCall<BaseResponse, Data>() {

    override fun observe(): Observable<Data> {
        return Observable.error(XYUninitializedException("Network library has not been initialized."))
    }


}
