/*
 * A bottom-sheet dialog that hosts one page built by the subclass and serves as its own ViewModel
 * store owner. It maps dialog callbacks onto the page: onCreate creates the page and sets it as
 * content, onStart starts and resumes it, and onStop pauses, stops and destroys it before clearing
 * the store.
 */
package com.lorvodex.base.terpsi.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorvodex.base.terpsi.TerpsiConfig
import com.lorvodex.base.terpsi.TerpsiLogger
import com.lorvodex.base.terpsi.page.IViewPage
import kotlin.Lazy

/**
 * 构造 PAGE 交与用户
 */
abstract class ITerpsiBottomSheetDialog<PAGE : IViewPage<*, *, *>> : BottomSheetDialog, ViewModelStoreOwner {

    /**
     * Set in onStop, so any later show call counts as an error.
     */
    private var stopped: Boolean = false

    /**
     * 交给子类做页面构建
     */
    abstract fun createPage(): PAGE

    private lateinit var pageHolder: Lazy<PAGE>

    val page: PAGE
        get() = pageHolder.value

    private lateinit var store: ViewModelStore

    override val viewModelStore: ViewModelStore
        get() = store

    private var activity: Activity? = null

    private lateinit var clearableStore: ViewModelStore

    protected constructor(context: Context) : super(context) {
        activity = context as? Activity
        clearableStore = ViewModelStore()
        store = ViewModelStore()
        // Deferred so that the abstract createPage runs on first use of page, after subclass
        // construction has finished.
        pageHolder = lazy {
            createPage()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        page.create()
        setContentView(page.view(context, null))
    }

    override fun onStart() {
        super.onStart()
        page.start()
        page.resume()
    }

    override fun onStop() {
        page.pause()
        page.stop()
        page.destroy()
        store.clear()
        stopped = true
        super.onStop()
    }

    override fun show() {
        // Throws in debug builds; otherwise it only logs and the dialog still shows.
        if (stopped) {
            val message = "Terpsi Dialog can only show once"
            if (TerpsiConfig.isDebug()) {
                throw IllegalStateException(message)
            }
            TerpsiLogger.error("Terpsi", "errorIfDebug $message")
        }
        // 宿主 Activity 已结束或销毁时不再展示
        if (activity?.let { !(it.isFinishing || it.isDestroyed) } != false) {
            super.show()
        }
    }
}
