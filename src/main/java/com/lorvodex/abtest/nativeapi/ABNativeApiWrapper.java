/*
 * Serves typed experiment values and sets up the native side. getInstance returns the shared
 * wrapper. init loads the native library through the configured ISoLoader and then calls
 * initNative. The typed getters and getAll read from XYExperimentKt.getXyExperiment(). setSoLoader
 * only matters if it is called before the first successful load, because loadNative skips the
 * loader once the library is marked loaded. Every method except the native initNative and
 * HOLDER.getInstance first asks PatchProxy for a replacement and returns it when one is supported.
 */
package com.lorvodex.abtest.nativeapi;

import android.content.Context;

import androidx.annotation.Keep;

import com.lorvodex.abtest.XYExperimentKt;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.Map;
import java.util.Set;

/**
 * Native API的包装类，使用单例模式。
 */
@Keep
public class ABNativeApiWrapper {
    
    private static final String LIB_NAME = "xy_experiment";
    /**
     * Defaults to DefaultSoLoader.INSTANCE; setSoLoader can replace it but rejects null.
     */
    private ISoLoader soLoader = DefaultSoLoader.INSTANCE;
    /**
     * Read and written under the instance lock in loadNative, so the library is loaded at most
     * once per instance.
     */
    private volatile boolean isLibraryLoaded = false;

    /**
     * 使用jni中的native函数初始化a/b实验
     */
    private native void initNative();
    
    public void setSoLoader(ISoLoader soLoader) {
        if(PatchProxy.proxyVoid1Para(soLoader,this, ABNativeApiWrapper.class, 45694)){
            return ;
        }
        if (soLoader != null) {
            this.soLoader = soLoader;
        } else {
            throw new IllegalArgumentException("the param soLoader can not be null");
        }
    }
    
    public void init(Context context) {
        if(PatchProxy.proxyVoid1Para(context,this, ABNativeApiWrapper.class, 45696)){
            return ;
        }
        // The library must be loaded before the native initNative is called, or the call cannot be
        // linked. Repeated init calls skip the load but run initNative again each time.
        loadNative(context);
        initNative();
    }
    
    public void loadNative(Context context) {
        if(PatchProxy.proxyVoid1Para(context,this, ABNativeApiWrapper.class, 45695)){
            return ;
        }
        synchronized (this) {
            // The flag is checked inside the lock, so concurrent first callers cannot both run the
            // loader.
            if (!isLibraryLoaded) {
                // The flag is set only after loadSo returns. If loadSo throws, later calls try the
                // load again.
                soLoader.loadSo(context, LIB_NAME);
                isLibraryLoaded = true;
            }
        }
    }
    
    public int getInt(String key, int defaultValue, boolean isLocal) {
        PatchProxyResult result = PatchProxy.proxy3Para(key,defaultValue,isLocal,this, ABNativeApiWrapper.class, 45697);
        if(result.isSupported){
             // The patched result is unboxed, so it must be a non-null Integer; the other getters
             // have the same rule for their own types.
             return (Integer) result.result;
        }
        // isLocal selects getLocalValue instead of getValue, and defaultValue is passed to the
        // store either way. The other typed getters follow the same pattern.
        if (isLocal) {
            return XYExperimentKt.getXyExperiment().getLocalValue(key, Integer.class, defaultValue);
        }
        return XYExperimentKt.getXyExperiment().getValue(key, Integer.class, defaultValue);
    }
    
    public boolean getBool(String key, boolean defaultValue, boolean isLocal) {
        PatchProxyResult result = PatchProxy.proxy3Para(key,defaultValue,isLocal,this, ABNativeApiWrapper.class, 45698);
        if(result.isSupported){
             return (Boolean) result.result;
        }
        if (isLocal) {
            return XYExperimentKt.getXyExperiment().getLocalValue(key, Boolean.class, defaultValue);
        }
        return XYExperimentKt.getXyExperiment().getValue(key, Boolean.class, defaultValue);
    }
    
    public float getFloat(String key, float defaultValue, boolean isLocal) {
        PatchProxyResult result = PatchProxy.proxy3Para(key,defaultValue,isLocal,this, ABNativeApiWrapper.class, 45699);
        if(result.isSupported){
             return (Float) result.result;
        }
        if (isLocal) {
            return XYExperimentKt.getXyExperiment().getLocalValue(key, Float.class, defaultValue);
        }
        return XYExperimentKt.getXyExperiment().getValue(key, Float.class, defaultValue);
    }
    
    public String getString(String key, String defaultValue, boolean isLocal) {
        PatchProxyResult result = PatchProxy.proxy3Para(key,defaultValue,isLocal,this, ABNativeApiWrapper.class, 45700);
        if(result.isSupported){
            return (String) result.result;
        }
        if (isLocal) {
            return XYExperimentKt.getXyExperiment().getLocalValue(key, String.class, defaultValue);
        }
        return XYExperimentKt.getXyExperiment().getValue(key, String.class, defaultValue);
    }
    
    public ABKeyValuePair[] getAll(){
        PatchProxyResult result = PatchProxy.proxy0Para(this, ABNativeApiWrapper.class, 45701);
        if(result.isSupported){
            return (ABKeyValuePair[]) result.result;
        }
        // Converts the store's map into an ABKeyValuePair array.
        return transformMapToKvArray(XYExperimentKt.getXyExperiment().getAll());
    }
    
    private ABKeyValuePair[] transformMapToKvArray(Map<String, String> mapData){
        PatchProxyResult result = PatchProxy.proxy1Para(mapData,this, ABNativeApiWrapper.class, 45702);
        if(result.isSupported){
            return (ABKeyValuePair[]) result.result;
        }
        // The array is sized to the map and filled in the map's entry iteration order. An empty
        // map gives an empty array, and a null map throws at size().
        ABKeyValuePair[] kvArray = new ABKeyValuePair[mapData.size()];
        Set<Map.Entry<String, String>> entrySet = mapData.entrySet();
        int i = 0;
        for(Map.Entry<String, String> entry : entrySet){
            kvArray[i++] = new ABKeyValuePair(entry.getKey(), entry.getValue());
        }
        return kvArray;
    }
    
    public static class HOLDER{
        /**
         * Created when the JVM initializes HOLDER, which first happens on access such as
         * getInstance. The field is public and non-final, so getInstance returns whatever is
         * assigned there at call time.
         */
        public static ABNativeApiWrapper instance = new ABNativeApiWrapper();
        public static ABNativeApiWrapper getInstance(){
            return instance;
        }
    }
    
    public static ABNativeApiWrapper getInstance(){
        PatchProxyResult result = PatchProxy.proxy0Para(null, ABNativeApiWrapper.class, 45703);
        if(result.isSupported){
            return (ABNativeApiWrapper) result.result;
        }
        return HOLDER.getInstance();
    }
}
