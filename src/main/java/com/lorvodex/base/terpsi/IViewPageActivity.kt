/*
 * Hosts one IViewPage in an activity and forwards each lifecycle callback to it after the
 * superclass call. Unlike the replaceable variant, it registers nothing in a DI scope and keeps no
 * separate lifecycle owner.
 */
package com.lorvodex.base.terpsi

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lorvodex.base.terpsi.page.IViewPage

abstract class IViewPageActivity<PAGE : IViewPage<*, *, *>> : AppCompatActivity() {

    abstract fun createPage(): PAGE

    /**
     * The lazy delegate is synchronized by default, and its first access happens in onCreate.
     */
    private val pageLazy = lazy { createPage() }

    val page: PAGE
        get() = pageLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        page.create()
        // The view is built only after create() has run on the page.
        setContentView(page.view(this, null))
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
}
