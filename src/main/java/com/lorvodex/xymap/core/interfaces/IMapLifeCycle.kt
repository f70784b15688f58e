package com.lorvodex.xymap.core.interfaces

/**
 * Android生命周期规范：
 * Activity的生命周期：onCreate -> onStart -> onResume <正常运行> onPause -> onStop -> onDestroy
 * Fragment的生命周期：onCreate -> onCreateView -> onStart -> onResume <正常运行> onPause -> onStop -> onDestroyView -> onDestroy
 * （Fragment的onCreateView -> onStart）
 *
 */
interface IMapLifeCycle {
    /**
     * Callers should follow the host order: onStart before onResume, and onPause before onStop.
     * onDestroy is declared in IXYMapViewCommon.
     */
    fun onStart() // 等同于Activity.onStart() 或 Fragment.onStart()
    fun onStop() // 等同于Activity.onStop() 或 Fragment.onStop()

    fun onPause() // 等同于Activity.onPause() 或 Fragment.onPause()
    fun onResume() // 等同于Activity.onResume() 或 Fragment.onResume()
}
