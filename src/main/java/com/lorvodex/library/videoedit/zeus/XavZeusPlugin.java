/*
 * Static entry points for starting, querying, configuring and shutting down the Zeus engine, split
 * between ZeusEngineApplication calls and this class's native methods. Each method first asks
 * PatchProxy and returns its result when isSupported.
 */
package com.lorvodex.library.videoedit.zeus;

import com.lorvodex.library.videoedit.globalModel.RERunTime;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.zeus.zeusengine.ZeusEngineApplication;

public class XavZeusPlugin {
    private String TAG = "XavZeusPlugin";

    private native static boolean nativeActiveZeusPlugin();
    private native static boolean nativeIsActiveZeusPlugin();

    private native static void nativeOpenZeusVerboseStack(boolean open);

    /**
     * Initializes the engine with (1,0,0,true) and then (0,0,0,true), returning false at the first
     * failure, so the native activation runs only after both succeed.
     */
    public static boolean active() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, XavZeusPlugin.class, 66550);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }

        if (!ZeusEngineApplication.zsEngineInit(1,0,0,true)) return false;

        if (!ZeusEngineApplication.zsEngineInit(0,0,0,true)) return false;

        return nativeActiveZeusPlugin();
    }

    public static boolean isActive() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, XavZeusPlugin.class, 66553);
        if (proxyResult.isSupported){
            return (boolean)proxyResult.result;
        }
        return nativeIsActiveZeusPlugin();
    }

    /**
     * Calls zsEngineShutDown with 1 and then 0, the same first arguments active initialized with;
     * no native method is called here.
     */
    public static void destory() {
        if (PatchProxy.proxyVoid0Para(null, XavZeusPlugin.class, 66559)) return;
        ZeusEngineApplication.zsEngineShutDown(1);

        ZeusEngineApplication.zsEngineShutDown(0);
    }

    public static void openVerboseStack(boolean open) {
        if (PatchProxy.proxyVoid1Para(new Boolean(open), null, XavZeusPlugin.class, 66556)){
            return;
        }

        // Both the engine debug log and the native stack switch are skipped until RERunTime
        // reports it is loaded.
        if (!RERunTime.isLoaded()) return;

        ZeusEngineApplication.zsEngineSetOpenDebugLog(1, open);
        nativeOpenZeusVerboseStack(open);
    }

    private native static void nativeSetAiModelPath(int modelType, String filePath);
    /**
     * An empty path is ignored and a null path throws NullPointerException at isEmpty; otherwise
     * the path goes to both the native side and the engine, and the two calls take modelType and
     * filePath in different orders.
     */
    public static void setAiModelPath(final String filePath, int modelType) {
        if (PatchProxy.proxyVoid2Para(filePath, new Integer(modelType), null, XavZeusPlugin.class, 66547)){return;}

        if (filePath.isEmpty()) {
            return;
        }
        nativeSetAiModelPath(modelType, filePath);
        ZeusEngineApplication.zsEngineSetAiModelPath(1, modelType, filePath);
    }

    public static void setLuaPath(final String filePath) {
        if (PatchProxy.proxyVoid1Para(filePath, null, XavZeusPlugin.class, 66546)){return;}

        if (filePath.isEmpty()){
            return;
        }
        ZeusEngineApplication.zsEngineSetLuaPath(1, filePath);
    }

    private native static void nativeSetAiModelPathWithStringType(String modelStringType, String filePath, int modelType);

    /**
     * Unlike the other overload, this one reaches only the native method, and either string being
     * empty skips it.
     */
    public static void setAiModelPath(final String filePath, final String modelStringType, int modelType){
        if (PatchProxy.proxyVoid3Para(filePath, modelStringType, new Integer(modelType), null, XavZeusPlugin.class, 66548)){
            return;
        }

        if (filePath.isEmpty() || modelStringType.isEmpty()) return;

        nativeSetAiModelPathWithStringType(modelStringType, filePath, modelType);
    }


}
