/*
 * Drives one native algorithm through the handle in mHandle, using two flags. mCreated marks that
 * the handle exists, and mIsInit marks that native code accepted parameters. init or initModel
 * creates the handle on first use from an algorithm type. init and setExecuteParameters set
 * mIsInit when native code returns 0. Until then, excute, cancel and forceTerminate return -1 and
 * both result getters return null. release clears both flags and hands the handle to native
 * release, and each public method first lets PatchProxy answer in its place.
 */
package com.lorvodex.library.videoedit.algorithm;

import androidx.annotation.Keep;

import com.lorvodex.library.videoedit.algorithm.param.REAlgorithmParam;
import com.lorvodex.library.videoedit.algorithm.result.REAlgorithmResult;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

import java.util.Map;

/**
 * 算法接口
 */
@Keep
public class REAlgorithm {
    /**
     * Log tag for every error message this class writes.
     */
    private static String TAG = "REAlgorithm";

    /**
     * Stays 0 until nativeCreateAlgorithm returns a non-zero value. release does not reset it, so
     * it keeps the old value until the next creation overwrites it.
     */
    private long mHandle = 0;
    /**
     * Set only when nativeInit or nativeSetExecuteParams returns 0. Execution and result calls are
     * gated on it.
     */
    private boolean mIsInit = false;

    /**
     * Set once a non-zero handle has been stored. It keeps init and initModel from creating a
     * second native algorithm.
     */
    private boolean mCreated = false;

    public REAlgorithm() {

    }

    /**
     * Not synchronized, unlike excute, so it can run while another thread is inside excute holding
     * the object lock.
     */
    public int cancel() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, REAlgorithm.class, 58508);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        if (!mIsInit) {
            return -1;
        }
        return nativeCancel(mHandle);
    }

    /**
     * 执行算法
     */
    public synchronized int excute() {
        // Runs under the object lock, so it cannot overlap init, initModel, release,
        // setExecuteParameters or getResult.
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, REAlgorithm.class, 58507);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        if (!mIsInit) {
            return -1;
        }
        return nativeExcute(mHandle);
    }

    /**
     * Also unsynchronized, so it can be called while excute is still running.
     */
    public int forceTerminate() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, REAlgorithm.class, 58509);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        if (!mIsInit) {
            return -1;
        }
        return nativeForceTerminate(mHandle);
    }

    /**
     * Makes the same native call as getResult but without the object lock, so it can be read while
     * excute holds that lock. The cast assumes native code returns an REAlgorithmResult.
     */
    public REAlgorithmResult getCoverResult() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, REAlgorithm.class, 58512);
        if (proxy.isSupported) {
            return (REAlgorithmResult) proxy.result;
        }
        if (!mIsInit) {
            return null;
        }
        return (REAlgorithmResult) nativeGetResult(mHandle);
    }

    /**
     * 获取算法结果
     *
     * @return 算法结果
     */
    public synchronized REAlgorithmResult getResult() {
        // Because it holds the lock, this waits for any running excute to return before reading.
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, REAlgorithm.class, 58510);
        if (proxy.isSupported) {
            return (REAlgorithmResult) proxy.result;
        }
        if (!mIsInit) {
            return null;
        }
        return (REAlgorithmResult) nativeGetResult(mHandle);
    }

    /**
     * 设置算法输入参数并初始化。
     *
     * @param param 算法所有输入参数及选项包装类
     * @param ext   算法特定的拓展字段
     * @return 错误码
     */
    public synchronized int init(REAlgorithmParam param, String ext) {
        // Steps run in order: check the type, create the handle once, then call nativeInit. A
        // negative type returns -1, and a zero handle returns -2 with no state changed. Any other
        // non-zero code comes from native code and leaves mIsInit as it was, so a failed second
        // init after a successful one still leaves it true.
        PatchProxyResult proxy = PatchProxy.proxy2Para(param, ext, this, REAlgorithm.class, 58504);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        // check algorithm type
        if (param.getAlgorithmType() < 0) {
            XHSLog.errorAppLog(TAG, "invalid algorithm type!");
            return -1;
        }
        // The algorithm type picks the native algorithm only here, at creation. Later calls reuse
        // the handle even if param carries a different type.
        if (!mCreated) {
            long handle = nativeCreateAlgorithm(param.getAlgorithmType());
            // if handle==0, create native handle failed.
            if (handle == 0) {
                XHSLog.errorAppLog(TAG, "create native algorithm failed!");
                return -2;
            } else {
                mHandle = handle;
                mCreated = true;
            }
        }
        int ret = nativeInit(mHandle, param, ext);

        if (ret != 0) {
            XHSLog.errorAppLog(TAG, "native init algorithm failed! ret:" + ret);
            return ret;
        } else {
            mIsInit = true;
        }

        return ret;
    }

    /**
     * 初始化算法模型信息或者算法运行配置。
     *
     * @param algorithmType 算法类型
     * @param modelType     模型类型
     * @param modelInfo     需要单独设置的算法配置
     * @param ext           算法特定的拓展字段
     * @return 错误返回码
     */
    public synchronized int initModel(int algorithmType,
                                      int modelType,
                                      Map<String, String> modelInfo,
                                      String ext) {
        // Shares init's create-on-first-use step but never sets mIsInit. A model set up only here
        // still needs init or setExecuteParameters before excute returns anything but -1.
        PatchProxyResult proxy = PatchProxy.proxy4Para(new Integer(algorithmType), new Integer(modelType), modelInfo, ext, this, REAlgorithm.class, 58502);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        if (algorithmType < 0) {
            XHSLog.errorAppLog(TAG, "invalid algorithm type");
            return -1;
        }

        if (!mCreated) {
            long handle = nativeCreateAlgorithm(algorithmType);
            // if handle==0, create native handle failed.
            if (handle == 0) {
                XHSLog.errorAppLog(TAG, "create native algorithm failed!");
                return -2;
            } else {
                mHandle = handle;
                mCreated = true;
            }
        }

        return nativeInitModel(mHandle, algorithmType, modelType, modelInfo, ext);
    }

    /**
     * 释放资源
     */
    public synchronized int release() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, REAlgorithm.class, 58513);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        // Returns 0 without any native call if no native algorithm was created.
        if (!mIsInit && !mCreated) {
            return 0;
        }
        // Both flags are cleared before the native call. So even when nativeRelease fails, the
        // object counts as released and the next init or initModel creates a new handle.
        mIsInit = false;
        mCreated = false;

        int ret = nativeRelease(mHandle);
        if (ret != 0) {
            XHSLog.errorAppLog(TAG, "native release algorithm failed! ret:" + ret);
        }

        return ret;
    }


    public synchronized int setExecuteParameters(REAlgorithmParam param) {
        // Requires a handle already created by init or initModel but never creates one itself. On
        // native success it sets mIsInit, so initModel followed by this call enables excute
        // without init.
        PatchProxyResult proxy = PatchProxy.proxy1Para(param, this, REAlgorithm.class, 58503);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        // check algorithm type
        if (param.getAlgorithmType() < 0) {
            XHSLog.errorAppLog(TAG, "invalid algorithm type!");
            return -1;
        }
        if (!mCreated) {
            XHSLog.errorAppLog(TAG, "model is not inited");
            return -1;
        }
        int ret = nativeSetExecuteParams(mHandle, param);

        if (ret != 0) {
            XHSLog.errorAppLog(TAG, "set model parameters failed, ret:" + ret);
            return ret;
        } else {
            mIsInit = true;
        }

        return ret;
    }

    private native int nativeExcute(long handle);

    private native int nativeCancel(long handle);

    /**
     * 强行终止算法执行。
     */
    private native int nativeForceTerminate(long handle);

    private native Object nativeGetResult(long handle);

    private native long nativeCreateAlgorithm(int algorithmType);

    private native int nativeInit(long handle, REAlgorithmParam param, String ext);

    private native int nativeRelease(long handle);

    private native int nativeSetExecuteParams(long handle, REAlgorithmParam param);

    private native int nativeInitModel(long handle,
                                       int algorithmType,
                                       int modelType,
                                       Map<String, String> modelInfo,
                                       String ext);
}
