/*
 * Hosts a page in an AppCompatActivity. onCreate obtains the page through createPage, calls its
 * create, then sets a ComposeView that renders pageView as content. Each later lifecycle callback
 * forwards to the matching page method after the superclass call, so the page follows the activity
 * from create to destroy.
 */
package com.lorvodex.base.terpsi

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import com.lorvodex.base.terpsi.page.IComposePage

/**
 * 承载 Compose Page 的 Activity 容器，统一 lifecycle
 */
abstract class IComposePageActivity<PAGE : IComposePage<*, *, *>> : AppCompatActivity() {

    /**
     * The default lazy is synchronized, so createPage runs once per activity even if page is read
     * before onCreate.
     */
    val page: Lazy<PAGE> = lazy { createPage() }


    /**
     * 当前页面，首次访问时创建
     */
    val currentPage: PAGE
        get() = page.value

    /**
     * [Activity] 和 [Page] 的生命周期同步
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Runs before setContent, so pageView first composes against a created page.
        currentPage.create()

        ComposeView(this).also { composeView ->

            composeView.setContent {
                currentPage.pageView()
            }

            setContentView(
                composeView,
            )
        }
    }

    override fun onStart() {
        super.onStart()
        currentPage.start()
    }

    override fun onResume() {
        super.onResume()
        currentPage.resume()
    }

    override fun onPause() {
        super.onPause()
        currentPage.pause()
    }

    override fun onStop() {
        super.onStop()
        currentPage.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        currentPage.destroy()
    }

    /**
     * 由子类创建具体的 [PAGE]
     */
    abstract fun createPage(): PAGE
}
