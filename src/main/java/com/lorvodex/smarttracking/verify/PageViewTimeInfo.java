/*
 * Holds two elapsed-realtime timestamps that the verifier sets; getDuration subtracts them, so a
 * start of 1000 and an end of 4500 give 3500.
 */
package com.lorvodex.smarttracking.verify;

import androidx.annotation.Keep;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 页面显示时间信息
 * 用于计算参数校验
*/
@Keep
public class PageViewTimeInfo {

    /**
     * 从页面显示开始时的时间戳，即PV事件的开始时间
     */
    public long startTime;

    /**
     * 从页面隐藏时的时间戳，即PE事件的结束时间
     */
    public long endTime;

    public long getDuration() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, PageViewTimeInfo.class, 6849);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        // endTime is 0 until it is set, so the result before then is negative.
        return endTime - startTime;
    }
}
