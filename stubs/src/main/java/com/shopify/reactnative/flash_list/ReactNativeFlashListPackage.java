package com.shopify.reactnative.flash_list;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the FlashList React Native module's package (an outside RN module whose build the
 * caller names, served by no registry): it registers no native module and no view manager.
 */
public class ReactNativeFlashListPackage implements ReactPackage {
    private boolean enabled;

    /** The switch the caller sets on the package of the build it was written against; kept only. */
    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
