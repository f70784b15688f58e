/*
 * Creates a MyNoteTabPage for each list slot and hands the same ViewModelStoreOwner and Context to
 * every page it makes.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelStoreOwner
import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder

open class MyNoteTabPageViewBinder(
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val context: Context
) : PageViewBinder<MyNoteTabModel, MyNoteTabPage>() {

    override fun createPage(
        parent: ViewGroup,
        inflater: LayoutInflater
    ): MyNoteTabPage {
        return MyNoteTabPage(viewModelStoreOwner, context)
    }

    /**
     * The item is not passed to the page here; because the class is open, a subclass can override
     * this to bind data.
     */
    override fun onBindViewHolder(holder: PageViewHolder<MyNoteTabPage>, item: MyNoteTabModel) {
    }
}
