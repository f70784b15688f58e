package com.zeus.zeusengine;

/**
 * Stand-in for the Zeus render engine's Java entry (outside SDK, served by no registry): its static JNI calls into
 * the engine library ("zeusEngine", loaded by RERunTime / XavSurfaceView before any call). First argument: engine slot.
 */
public class ZeusEngineApplication {
    public static native boolean zsEngineInit(int slot, int arg1, int arg2, boolean arg3);
    public static native void zsEngineShutDown(int slot);
    public static native void zsEngineSetLuaPath(int slot, String path);
    public static native void zsEngineSetOpenDebugLog(int slot, boolean open);
    public static native void zsEngineSetAiModelPath(int slot, int modelType, String path);
    public static native boolean zsEngineSetDefaultFontPath(int slot, String path);
}
