/*
 * Swaps the fragment in a container view for a new DotsPageContainerFragment built from a scene
 * type and a parameter bundle, and commits the change synchronously on the main thread.
 * openFromIntent reads both inputs from an Intent through DotsPageRouteParser and then calls
 * replaceScene, so both entry points share the same lifecycle checks and transaction.
 */
package com.lorvodex.dots.component.page.container.comm.utils

import android.content.Intent
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.annotation.MainThread
import androidx.fragment.app.FragmentManager
import com.lorvodex.dots.component.R
import com.lorvodex.dots.component.page.container.DotsPageContainerFragment

/**
 * Host-level Dots page navigation API.
 *
 * Replaces the current Dots page with a new scene page.
 */
object DotsPageNavigator {

    /**
     * Replace the current Dots page container with a new scene.
     */
    @MainThread
    fun replaceScene(
        fragmentManager: FragmentManager,
        sceneType: String,
        params: Bundle,
        @IdRes containerId: Int = R.id.dots_component_page_container_root
    ): DotsPageContainerFragment {
        check(!fragmentManager.isDestroyed) {
            "Cannot replace scene after FragmentManager is destroyed"
        }
        // A commit after state has been saved would throw from the FragmentManager anyway; this
        // check fails earlier with a clearer message.
        check(!fragmentManager.isStateSaved) {
            "Defer scene replacement until FragmentManager state is restored"
        }

        val fragment = DotsPageContainerFragment.newInstance(
            sceneType = sceneType,
            params = params,
            factory = fragmentManager.fragmentFactory
        )
        // commitNow runs the transaction before returning, so the fragment is already added when
        // the caller receives it.
        fragmentManager.beginTransaction()
            .replace(containerId, fragment)
            .commitNow()
        return fragment
    }

    /**
     * Opens the scene described by an intent.
     */
    @MainThread
    fun openFromIntent(
        fragmentManager: FragmentManager,
        intent: Intent?,
        @IdRes containerId: Int = R.id.dots_component_page_container_root
    ): DotsPageContainerFragment {
        // A null intent still opens a page: the parser falls back to "unknown" and to an empty
        // bundle.
        val sceneType = DotsPageRouteParser.parseSceneType(intent)
        val params = DotsPageRouteParser.buildParams(intent)
        return replaceScene(
            fragmentManager = fragmentManager,
            sceneType = sceneType,
            params = params,
            containerId = containerId
        )
    }
}
