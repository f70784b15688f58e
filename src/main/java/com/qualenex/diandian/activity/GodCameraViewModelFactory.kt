/*
 * A ViewModelProvider factory that builds a GodCameraViewModel around the activity's
 * currentChatViewModel, whatever model class is asked for. When PatchProxy's result is supported,
 * that result is returned instead.
 */
package com.qualenex.diandian.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.qualenex.diandian.godcamera.viewmodel.GodCameraViewModel
import com.lorvodex.robust.PatchProxy

class GodCameraViewModelFactory(
    private val activity: MainActivity2
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val patchResult = PatchProxy.proxy1Para(modelClass, this, GodCameraViewModelFactory::class.java, 90698)
        if (patchResult.isSupported) {
            return patchResult.result as T
        }
        return GodCameraViewModel(activity.currentChatViewModel) as T
    }
}
