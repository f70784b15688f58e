/*
 * React Native package that contributes the product detail native module and no view managers.
 * Each createNativeModules call builds a new ProductDetailNativeModule bound to the given
 * application context.
 */
package com.qualenex.diandian.reactnative

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.qualenex.diandian.reactnative.module.ProductDetailNativeModule

/**
 * 商品详情 RN Package
 * 注册自定义的 ProductDetailNativeModule
 */
class ProductDetailReactPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        val modules = mutableListOf<NativeModule>()

        // 注册商品详情模块
        modules.add(ProductDetailNativeModule(reactContext))

        return modules
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> {
        // Returns a new empty list, so this package registers no custom native views.
        return ArrayList<ViewManager<View, ReactShadowNode<*>>>()
    }
}
