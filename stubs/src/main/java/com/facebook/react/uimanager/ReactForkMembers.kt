// Stand-in for members of the app's own React Native build that the served react-android 0.72.6 lacks:
// UIManagerModule's server-side-render (SSR) hooks.
@file:JvmName("UIManagerForkMembers")

package com.facebook.react.uimanager

fun UIManagerModule.onBatchCompleteSync() {
    // The served module completes a batch only through onBatchComplete.
    onBatchComplete()
}

fun UIManagerModule.setPreRenderData(sequenceData: Any?, rootTag: Int) {
    // The served module has no pre-rendered sequence to run.
}

fun UIManagerModule.setBundlePathForRootViewTag(rootTag: Int, bundlePath: String?) {
    // The served module keeps no bundle path per root view.
}

fun UIManagerModule.addUpdateUISequenceData(sequenceData: Any?, batchId: Int) {
    // The served module has no pre-rendered sequence to add an update to.
}
