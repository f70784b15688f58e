/*
 * Declares only native instance methods with no Java bodies, so every behaviour lives in the
 * engine library. A call made before that library is loaded fails with UnsatisfiedLinkError.
 */
package com.zeus.zeusengine;

/**
 * Stand-in for the Zeus render engine's viewer (outside SDK, served by no registry): its JNI calls into the engine
 * library ("zeusEngine", loaded before any call), as the video editor's Zeus filters call them.
 */
public class ZeusViewer {
    public native void zsCreateViewer(int slot, int width, int height);
    public native ZeusViewer zsCopyViewer();
    public native void zsDeleteViewer();
    public native void zsResizeViewer(int width, int height);
    public native int zsViewerLoadResource(String filePath, float startTime, float lastTime, boolean isZip, boolean isForText);
    public native void zsViewerSetResourceStartTime(int handle, float startTime);
    public native void zsViewerSetResourceLastTime(int handle, float lastTime);
    public native boolean zsViewerSetPrefabProperties(int handle, String key, String value, boolean isJson);
    public native boolean zsViewerSetPrefabPropertiesWithIndex(int handle, int index, String key, String value);
    public native String zsViewerGetPropertyValueWithIndex(int handle, int index, String key);
    public native void zsViewerRemoveResource(int handle);
    public native boolean zsViewerHasActivePrefab(float time);
    public native int zsViewerCreateText(String prefabPath, String ttfFilePath, float startTime, float lastTime, boolean highRes, boolean notCache);
    public native void zsSetMaxTextSize(int slot, int size);
    public native boolean zsViewerApplyAnimation(int animationType, String animName, int aidCount, ZeusPredefine.Zs_AnimationAid animationAid);
    public native boolean zsViewerApplyAnimationWithIndex(int animationType, int index, String animName, int posMode, ZeusPredefine.Zs_AnimationAid animationAid);
    public native boolean zsViewerDeleteAnimation(int animationType);
    public native boolean zsViewerDeleteAnimationWithIndex(int animationType, int group, int index);
    public native void zsViewerPauseAnimation2Origin(int animationType);
    public native void zsViewerContinueAnimation(int animationType);
    public native float zsViewerGetTextSize(int animationType, String animationName);
    public native void zsViewerOnTexture(int texture, int width, int height, int slot, int format, int rotation, int colorMatrixType, int canvasRotation, boolean flip, float[] matrix);
    public native void zsViewerRender(double time, boolean clear);
}
