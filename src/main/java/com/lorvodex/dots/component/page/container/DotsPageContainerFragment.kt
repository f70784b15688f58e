/*
 * Represents one page scene as a fragment whose concrete class is looked up by scene type in the
 * feature registry and created through a FragmentFactory. The scene type and a copied params
 * bundle travel in the fragment arguments, so they survive recreation. The hosting activity calls
 * handleBack before its default back handling.
 */
package com.lorvodex.dots.component.page.container

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.lorvodex.dots.component.R
import com.lorvodex.dots.component.page.container.comm.DotsPageFeatureRegistry
import com.lorvodex.dots.component.page.container.feature.DotsPageFeatureRegistrar

open class DotsPageContainerFragment : Fragment() {

    companion object {
        private const val ARG_SCENE_TYPE = "arg_scene_type"
        private const val ARG_PARAMS = "arg_params"

        fun newInstance(
            sceneType: String,
            params: Bundle,
            factory: FragmentFactory,
        ): DotsPageContainerFragment {
            // Registration runs before the lookup so that fragmentClassFor can resolve sceneType.
            DotsPageFeatureRegistrar.registerFeatures()

            val meta = DotsPageFeatureRegistry.fragmentClassFor(sceneType)
            // The cast throws ClassCastException if the registered class does not extend
            // DotsPageContainerFragment, and the !! throws if meta has no class loader.
            val fragment = factory.instantiate(meta.classLoader!!, meta.name)
                    as DotsPageContainerFragment
            fragment.arguments = Bundle().apply {
                putString(ARG_SCENE_TYPE, sceneType)
                putBundle(ARG_PARAMS, Bundle(params))
            }
            return fragment
        }
    }

    /**
     * Gives an empty string rather than null when the arguments or the key are missing.
     */
    val sceneType: String
        get() = arguments?.getString(ARG_SCENE_TYPE).orEmpty()

    /**
     * Gives a fresh empty bundle when missing, so anything written to it in that case is not kept.
     */
    val sceneParams: Bundle
        get() = arguments?.getBundle(ARG_PARAMS) ?: Bundle()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dots_page_container_content, container, false)

    /**
     * The default false lets the activity pass the press on to the dispatcher. Subclasses return
     * true to consume it.
     */
    open fun handleBack(): Boolean = false
}
