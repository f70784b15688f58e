/*
 * Keeps a mutable currentState that starts at IDLE, and exposes a private MutableLiveData only as
 * read-only LiveData.
 */
package com.lorvodex.android.camera

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

object CameraDeviceStateHolder {

    var currentState = CapaCameraDeviceState.IDLE

    private val mutableState = MutableLiveData<CapaCameraDeviceState>()
    val state: LiveData<CapaCameraDeviceState> = mutableState

}
