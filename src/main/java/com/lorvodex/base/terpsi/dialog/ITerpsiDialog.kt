/*
 * A dialog that hosts one page built by the subclass and owns a ViewModel store. It maps dialog
 * lifecycle onto the page: create and set content in onCreate, start and resume in onStart, and
 * pause, stop and destroy in onStop.
 */
package com.lorvodex.base.terpsi.dialog

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.lorvodex.base.terpsi.TerpsiConfig
import com.lorvodex.base.terpsi.TerpsiLogger
import com.lorvodex.base.terpsi.page.IViewPage
import kotlin.Lazy

abstract class ITerpsiDialog<PAGE : IViewPage<*, *, *>> : AppCompatDialog, ViewModelStoreOwner {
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

    private lateinit var clearableStore: ViewModelStore

    protected constructor(context: Context) : super(context) {
        clearableStore = ViewModelStore()
        store = ViewModelStore()
        // Deferred so that the abstract createPage runs on first use of page rather than during
        // construction.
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
        // Both stores are cleared only after the page is destroyed, and the dialog is then marked
        // stopped.
        clearableStore.clear()
        store.clear()
        stopped = true
        super.onStop()
    }

    override fun show() {
        // Calling show again after stop throws in debug builds; otherwise it is logged and the
        // dialog still shows.
        if (stopped) {
            val message = "Terpsi Dialog can only show once"
            if (TerpsiConfig.isDebug()) {
                throw IllegalStateException(message)
            }
            TerpsiLogger.error("Terpsi", "errorIfDebug $message")
        }
        super.show()
    }
}
