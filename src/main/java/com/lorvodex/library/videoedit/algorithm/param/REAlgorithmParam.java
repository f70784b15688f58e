/*
 * Base holder for algorithm parameters. The constructor fixes type, which REAlgorithm reads
 * through getAlgorithmType to reject negative values and to choose the native algorithm at
 * creation. maxTimeOut and isSync are public fields with plain accessors. isValid returns true
 * here, and REAlgoCoverRecommendParam overrides it.
 */
package com.lorvodex.library.videoedit.algorithm.param;

import androidx.annotation.Keep;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 算法参数包装基类，其它各种算法由它的子类来实现
 */
@Keep
public class REAlgorithmParam {

    /**
     * 算法类型，用于底层的类型选择
     */
    public int type;

    // max time out of the algo to run.
    public long maxTimeOut = -1;
    /**
     * Defaults to true. Because these fields are public, they can be changed without going through
     * the setters.
     */
    public boolean isSync = true;

    public REAlgorithmParam(int algorithmType) {
        type = algorithmType;
    }

    /**
     * Unlike direct reads of the public field, this goes through PatchProxy, so a proxy answer can
     * differ from the stored type.
     */
    public int getAlgorithmType() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, REAlgorithmParam.class, 58542);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        return type;
    }

    public boolean getIsSync() {
        return isSync;
    }

    public long getMaxTimeOut() {
        return maxTimeOut;
    }

    public boolean isValid() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, REAlgorithmParam.class, 58543);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        return true;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

    public void setMaxTimeOut(long maxTimeOut) {
        this.maxTimeOut = maxTimeOut;
    }
}
