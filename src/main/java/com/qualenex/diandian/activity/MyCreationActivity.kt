/*
 * Shows the user's pictures in a three-column grid and switches between that grid and an empty
 * view as the view model's UiState changes. onCreate sets up the back button and the grid, whose
 * per-item span sizes come from the adapter. It adds a scroll listener that asks for the next page
 * near the end, then starts collecting uiState. Only after that does it call loadPictures, so the
 * state that load emits reaches a collector that is already running.
 */
package com.qualenex.diandian.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.databinding.ActivityMyCreationBinding
import com.qualenex.diandian.godcamera.adapter.MyPictureAdapter
import com.qualenex.diandian.viewmodel.MyCreationViewModel
import com.qualenex.diandian.viewmodel.MyCreationViewModel.UiState
import kotlinx.coroutines.launch

/**
 * 我的创作：按月分组展示生成过的图片，无图片时展示空状态。
 */
class MyCreationActivity : BaseActivity() {

    private lateinit var binding: ActivityMyCreationBinding
    private val viewModel: MyCreationViewModel by viewModels()
    private val adapter = MyPictureAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyCreationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.ivBack.setOnClickListener { finish() }
        val layoutManager = GridLayoutManager(this, SPAN_COUNT)
        // The lookup is built from the same SPAN_COUNT as the grid, so the span sizes it returns
        // are measured against three columns.
        layoutManager.spanSizeLookup = adapter.buildSpanSizeLookup(SPAN_COUNT)
        binding.rvPictures.layoutManager = layoutManager
        binding.rvPictures.adapter = adapter
        binding.rvPictures.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // With 30 items and SPAN_COUNT 3, a downward scroll whose last visible position is 27
            // or higher calls loadMore; upward scrolls (dy <= 0) never do.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // 接近底部时加载下一页
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - SPAN_COUNT) {
                    viewModel.loadMore()
                }
            }
        })
        // lifecycleScope cancels this collection when the activity is destroyed.
        lifecycleScope.launch {
            viewModel.uiState.collect { state ->
                when (state) {
                    is UiState.HasPictures -> {
                        binding.containerEmpty.hide()
                        binding.containerPictures.show()
                        adapter.submitList(state.pictures)
                    }
                    is UiState.Empty -> {
                        binding.containerPictures.hide()
                        binding.containerEmpty.show()
                    }
                    is UiState.Error -> CommonToast.showToast(state.msg)
                    // Error only shows a toast and Loading does nothing, so both keep whichever
                    // container was last shown.
                    UiState.Loading -> {}
                }
            }
        }
        viewModel.loadPictures()
    }

    companion object {
        private const val SPAN_COUNT = 3
    }
}
