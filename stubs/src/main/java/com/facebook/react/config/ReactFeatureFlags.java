// Stand-in for ReactFeatureFlags of the app's own React Native build: every member of the served react-android
// 0.72.6 class (same names, types and values), plus the fork's flags at the end (default false).
package com.facebook.react.config;

/**
 * Holds global feature switches as public static fields that carry their default values; setting a
 * field changes what any later reader of it sees.
 */
public class ReactFeatureFlags {
  public static volatile boolean useTurboModules = false;
  public static volatile boolean unstable_useTurboModuleInterop = false;
  public static volatile boolean enableFabricRenderer = false;
  public static volatile boolean unstable_useFabricInterop = false;
  public static volatile boolean unstable_useRuntimeSchedulerAlways = true;
  public static boolean enableBridgelessArchitecture = false;
  public static volatile boolean enableBridgelessArchitectureSoftExceptions = false;
  public static volatile boolean enableBridgelessArchitectureNewCreateReloadDestroy = false;
  public static volatile boolean warnOnLegacyNativeModuleSystemUse = false;
  public static volatile boolean enableTurboModulePromiseAsyncDispatch = false;
  public static boolean enableFabricLogs = false;
  public static boolean enableEagerRootViewAttachment = false;
  public static boolean useMapBufferProps = false;
  public static boolean calculateTransformedFramesEnabled = false;
  public static boolean dispatchPointerEvents = false;
  public static boolean enableFabricPendingEventQueue = false;
  public static boolean enableTextMeasureCachePerShadowNode = false;
  public static int turboModuleBindingMode = 0;
  public static boolean enableViewRecycling = false;
  public static boolean enableCppPropsIteratorSetter = false;
  public static boolean enableRemoveDeleteTreeInstruction = false;
  public static boolean enableEarlyScheduledMountItemExecution = false;
  public static boolean enableCloseVisibleGapBetweenPaths = true;
  public static boolean reduceDeleteCreateMutationLayoutAnimation = true;
  public static boolean reduceDeleteCreateMutation = false;
  public static boolean useNativeState = false;
  public static boolean fixRNWindowHeightWidthReverse = false;
  public static boolean enableModuleDetect = false;
  public static boolean nsrRenderTotalSwitch = false;
}
