/*
 * Hosts an IViewPage in a Fragment, calling the page's lifecycle method after each superclass
 * callback and letting the page build the fragment's view. The page is built lazily on first use,
 * which is normally onCreate, so create() runs before view().
 */
package com.lorvodex.base.terpsi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lorvodex.base.terpsi.page.IViewPage

abstract class IViewPageFragment<PAGE : IViewPage<*, *, *>> : Fragment() {
    /**
     * createPage runs once, and every later access returns that same page.
     */
    val page: PAGE by lazy {
        createPage()
    }

    abstract fun createPage(): PAGE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        page.create()
    }
    override fun onStart() {
        super.onStart()
        page.start()
    }
    override fun onResume() {
        super.onResume()
        page.resume()
    }
    override fun onPause() {
        super.onPause()
        page.pause()
    }
    override fun onStop() {
        super.onStop()
        page.stop()
    }
    override fun onDestroy() {
        super.onDestroy()
        page.destroy()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val context = requireContext()
        return page.view(context, container)
    }
}
