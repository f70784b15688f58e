/*
 * Exposes device facts (device level, score, model name, silcon name and memory size) by
 * forwarding each call to the DeviceInfoFunc that NativeBridgeManager's singleton holds. Every
 * accessor first asks PatchProxy with its own numeric id; when the result reports isSupported,
 * that result is cast to the accessor's return type and returned, and the forwarding body does not
 * run. When NativeBridgeManager.debugLog is set, each call is logged at info level before it is
 * forwarded.
 */
package com.lorvodex.capa.lib_native_bridge.device;

import android.util.Log;

import androidx.annotation.Keep;

import com.lorvodex.capa.lib_native_bridge.NativeBridgeManager;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

@Keep
public class DeviceInfo {
    private static final String TAG = "DeviceInfo";

    /**
     * DeviceInfo keeps no state of its own, so every value comes from the implementation that
     * getDeviceInfoFunc returns.
     */
    public interface DeviceInfoFunc {

        public int getDeviceLevel();

        public double getDeviceScore();

        public String getModelName();

        public String getSilconName();

        public long getMemorySize();

    }

    public int deviceLevel() {
        PatchProxyResult proxyResult =  PatchProxy.proxy0Para(this, DeviceInfo.class, 28456);
        if(proxyResult.isSupported){
            return (int) proxyResult.result;
        }
        if (NativeBridgeManager.debugLog) Log.i(TAG, "device_level");
        // getDeviceInfoFunc() is used without a null check here and in the other accessors, so an
        // implementation must be in place before any accessor runs, or the call throws
        // NullPointerException.
        return NativeBridgeManager.getInstance().getDeviceInfoFunc().getDeviceLevel();
    }

    public double deviceScore() {
        PatchProxyResult proxyResult =  PatchProxy.proxy0Para(this, DeviceInfo.class, 28457);
        if(proxyResult.isSupported){
            return (double) proxyResult.result;
        }
        if (NativeBridgeManager.debugLog) Log.i(TAG, "deviceScore");

        return NativeBridgeManager.getInstance().getDeviceInfoFunc().getDeviceScore();
    }

    public String modelName() {
        PatchProxyResult proxyResult =  PatchProxy.proxy0Para(this, DeviceInfo.class, 28458);
        if(proxyResult.isSupported){
            return (String) proxyResult.result;
        }
        if (NativeBridgeManager.debugLog) Log.i(TAG, "modelName");
        return NativeBridgeManager.getInstance().getDeviceInfoFunc().getModelName();
    }

    public String silconName() {
        PatchProxyResult proxyResult =  PatchProxy.proxy0Para(this, DeviceInfo.class, 28459);
        if(proxyResult.isSupported){
            return (String) proxyResult.result;
        }
        if (NativeBridgeManager.debugLog) Log.i(TAG, "silconName");
        return NativeBridgeManager.getInstance().getDeviceInfoFunc().getSilconName();
    }

    public long memorySize() {
        PatchProxyResult proxyResult =  PatchProxy.proxy0Para(this, DeviceInfo.class, 28460);
        if(proxyResult.isSupported){
            return (long) proxyResult.result;
        }
        if (NativeBridgeManager.debugLog) Log.i(TAG, "memorySize");

        return NativeBridgeManager.getInstance().getDeviceInfoFunc().getMemorySize();
    }

}
