/*
 * Runs an album picker panel. It hosts an album list child that is fed from this element's state,
 * and it re-emits the child's album clicks and taps on the mask as its own events. It slides the
 * content panel in or out whenever the view model's expanded flag changes. Show and hide share the
 * one animator field, so each new transition cancels the one still running.
 */
package com.lorvodex.dot_agent_page.photoselectpage.albumpicker

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.element.IFindViewByIdElement
import com.lorvodex.dot_agent_page.photoselectpage.albumpicker.albumlist.AlbumListElement
import com.lorvodex.dot_agent_page.photoselectpage.albumpicker.albumlist.AlbumListModel
import kotlin.reflect.KClass
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class AlbumPickerElement : IFindViewByIdElement<AlbumPickerModel, AlbumPickerEvent, AlbumPickerViewModel>() {
    val albumListElement = AlbumListElement()
    var animator: ObjectAnimator? = null
    override fun getParentViewId(): Int = R.id.album_picker_root

    override fun viewModelClass(): KClass<AlbumPickerViewModel> {
        return AlbumPickerViewModel::class
    }

    override fun onCreate() {
        super.onCreate()

        // The child sees only the album list. A Success with a null value becomes an empty list,
        // and the other states pass through unchanged.
        addChild(albumListElement) { stateFlow ->
            stateFlow.map { state ->
                when (state) {
                    is DataState.Success ->
                        DataState.Success(
                            AlbumListModel(
                                albumList = state.value?.albumList ?: emptyList()
                            )
                        )

                    is DataState.Error -> state
                    DataState.Loading -> DataState.Loading
                    DataState.NotStarted -> DataState.NotStarted
                }
            }
        }
        albumListElement.event.albumClicks
            .onEach { album ->
                // 父层拿到了子类的 event，然后重新 emit 一遍自己的 event，从父层出去
                event.albumFlow.emit(album)
            }.launchIn(getCoroutineScope())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops a running animation from touching views after the element is gone.
        animator?.cancel()
        animator = null
    }

    override fun onViewCreated(view: View) {
        // 加载相册列表，把 albumPicker 作为它的父布局
        albumListElement.view(view.context, view as ViewGroup)
        // 找到遮罩层，设置点击事件
        view.findViewById<View>(R.id.album_picker_mask).setOnClickListener {
            // With no buffer, emit suspends until collectors take the value, so it runs in a
            // coroutine rather than in the click callback.
            getCoroutineScope().launch {
                event.maskClickFlow.emit(Unit)
            }
        }

        viewModel.expandedFlow.onEach { extended ->
            if (extended) {
                showWithAnimation(view)
            } else {
                hideWithAnimation(view)
            }
        }.launchIn(getCoroutineScope())
    }

    private fun showWithAnimation(albumPicker: View) {
        // Cancelling a running hide fires its end listener, which sets GONE and resets
        // translationY. The next line must come after this so the panel is left visible.
        animator?.cancel()
        albumPicker.visibility = View.VISIBLE
        val root = albumPicker.findViewById<View?>(R.id.album_picker_content) ?: return
        // Unary minus applies after coerceAtLeast. A height of 600 slides from -600 to 0, and an
        // unmeasured height of 0 starts at -1.
        val start = -root.height.toFloat().coerceAtLeast(1f)
        val end = 0f
        ObjectAnimator.ofFloat(root, "translationY", start, end).apply {
            duration = 250L
            animator = this
            start()
        }
    }

    private fun hideWithAnimation(albumPicker: View) {
        // An already hidden panel is left as is, so a collapsed state does not replay the
        // animation.
        if (albumPicker.visibility == View.GONE) return
        animator?.cancel()
        val root = albumPicker.findViewById<View?>(R.id.album_picker_content)
        // Without the content view there is nothing to slide, so the panel just hides.
        if (root == null) {
            albumPicker.visibility = View.GONE
            return
        }
        val start = 0f
        val end = -root.height.toFloat().coerceAtLeast(1f)
        ObjectAnimator.ofFloat(root, "translationY", start, end).apply {
            duration = 200L
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    albumPicker.visibility = View.GONE
                    // 恢复初始位置，下一次展示使用同一套动画
                    root.translationY = 0f
                }
            })
            animator = this
            start()
        }
    }
}
