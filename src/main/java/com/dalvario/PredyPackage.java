/*
 * Registers Predy with React Native: each React application context gets one new
 * PredyNativeModule, which installs the JS bindings, and one PredyRNViewManager for its views.
 */
package com.dalvario;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PredyPackage implements ReactPackage {
    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        PredyNativeModule predyNativeModule = new PredyNativeModule(reactContext);
        modules.add(predyNativeModule);
        return modules;
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // A single-element list, which the caller cannot modify.
        return Collections.<ViewManager>singletonList(new PredyRNViewManager());
    }
}
