/*
 * Shows a paged grid of media in a RecyclerView next to a ListView of albums, and serves as the
 * view side of the XhsAlbumPresent it builds around itself. The presenter pushes data back through
 * the IAlbumView callbacks. Album lists go into albumList, media pages go to the media adapter,
 * and status layouts are inflated into the errorLayout container. initWithParams must run before
 * the grid can lay out, because it sets the layout manager and decoration. setCurrentAlbum arms
 * the isLoading flag that gates showImages and onLoadMore, and a page reporting no more data
 * clears it.
 */
package com.lorvodex.xhs.v2.album.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.common.permission.PermissionPageUtils
import com.qualenex.diandian.activity.LifecycleBaseActivity
import com.lorvodex.utils.ext.hide
import com.lorvodex.utils.ext.show
import com.lorvodex.xhs.album.R
import com.lorvodex.xhs.v2.album.entities.AlbumBean
import com.lorvodex.xhs.v2.album.entities.AlphaCommonParams
import com.lorvodex.xhs.v2.album.entities.FileChoosingParams
import com.lorvodex.xhs.v2.album.entities.ImageBean
import com.lorvodex.xhs.v2.album.model.AlbumTrackBean
import com.lorvodex.xhs.v2.album.ui.view.adapter.AlbumMediaListAdapter
import com.lorvodex.xhs.v2.album.ui.view.adapter.AllAlbumAdapter
import com.lorvodex.xhs.v2.album.ui.view.adapter.DefaultItemDecoration
import com.lorvodex.xhs.v2.album.ui.view.adapter.holder.AlbumViewHolder
import com.lorvodex.xhs.v2.album.ui.view.adapter.holder.ImagesViewHolder
import com.lorvodex.xhs.v2.album.util.postUpdate

class XhsAlbumView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs), IAlbumView, LoadMoreRecyclerView.LoadMoreCallback {

    /**
     * Looked up by id in initViews, which the init block runs during construction.
     */
    private var mediaRecyclerView: LoadMoreRecyclerView? = null
    private var albumLv: ListView? = null
    var topArea: FrameLayout? = null
    var bottomArea: FrameLayout? = null
    private var emptyView: View? = null
    private var permissionDeniedView: View? = null

    /**
     * Column count used when the choose params give no positive maxSpanCount.
     */
    private val defaultSpanCount = 4
    /**
     * Declared above the init block, so the presenter and both adapters already exist when
     * initViews attaches the adapters.
     */
    private val presenter = XhsAlbumPresent(this)

    // 相册列表
    private val albumList: ArrayList<AlbumBean> = arrayListOf()
    /**
     * The adapter holds this same list, so showAlbumList and showAlbumPreview change it in place
     * and then notify.
     */
    private val albumAdapter = AllAlbumAdapter(this, albumList)

    // 媒体列表
    private val mediaList: ArrayList<ImageBean> = arrayListOf()
    private val mediaAdapter = AlbumMediaListAdapter(this, mediaList)

    private var albumTrack: IAlbumTrack? = null

    private var currentAlbum: AlbumBean? = null
    /**
     * Set by setCurrentAlbum and cleared when a page signals the end; while false, showImages
     * drops incoming pages and onLoadMore requests nothing.
     */
    private var isLoading = false   // 是否在继续加载下一页

    init {
        initViews()
    }

    fun initViews() {
        // Attached to this FrameLayout, so the findViewById calls on this view find the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.album_v2_selecte_view, this, true)
        mediaRecyclerView = findViewById(R.id.mediaRecycleView)
        // RecyclerView only accepts a stable-ids change before the adapter has observers, so this
        // runs before the adapter is attached.
        mediaAdapter.setHasStableIds(true)
        mediaRecyclerView?.setLoadMoreListener(this)
        mediaRecyclerView?.adapter = mediaAdapter

        albumLv = findViewById(R.id.albumListView)
        albumLv?.adapter = albumAdapter

        topArea = findViewById(R.id.topArea)
        bottomArea = findViewById(R.id.bottomArea)
        // Stays hidden until an album is chosen in setCurrentAlbum.
        bottomArea?.hide()
    }

    fun addDecoration(decoration: RecyclerView.ItemDecoration) {
        mediaRecyclerView?.addItemDecoration(decoration)
    }

    fun getAlbumView(): View? = albumLv

    fun getCurrentAlbum(): AlbumBean? = currentAlbum

    /**
     * The same track serves the view's timing and page events and the presenter's own reporting.
     */
    fun setAlbumTrack(albumTrack: IAlbumTrack) {
        this.albumTrack = albumTrack
        presenter.setAlbumTrack(albumTrack)
    }

    fun initWithParams(
        activity: FragmentActivity,
        chooseParams: FileChoosingParams,
        alphaParams: AlphaCommonParams
    ) {
        presenter.init(activity, chooseParams, alphaParams)
        // This must run after presenter.init, because setupGridLayout reads
        // presenter.getChooseParams().
        setupGridLayout(mediaRecyclerView, albumLv)
    }

    override fun showImages(
        mediaList: ArrayList<ImageBean>,
        albumTrack: AlbumTrackBean?,
        albumIndex: Int,
        newImageTimestamp: Boolean
    ) {
        if (!isLoading) return

        // An empty first page shows the empty layout instead of replacing the grid.
        if (mediaList.isEmpty() && albumIndex == 0) {
            hideLoading()
            return
        }

        // A page with data removes the empty layout, and resetting emptyView lets hideLoading
        // inflate it again later.
        val errorLayout = findViewById<FrameLayout>(R.id.errorLayout)
        if (emptyView != null) {
            errorLayout.removeAllViews()
            emptyView = null
        }

        // Index 0 is the first page of an album and replaces the grid; later pages are appended.
        if (albumIndex == 0) {
            mediaAdapter.replaceMediaList(mediaList)

            // 记录加载首屏图片耗时
            albumTrack?.apply {
                // Elapsed time since startLoadMediaTime is taken inside the postUpdate callback
                // instead of right after the adapter call.
                mediaRecyclerView?.postUpdate {
                    val loadSpend = System.currentTimeMillis() - startLoadMediaTime
                    showTime = loadSpend
                }
            }
        } else {
            mediaAdapter.addMediaList(mediaList)
        }

        // For example, a page with newImageTimestamp false, or with no items, stops further
        // onLoadMore requests for this album.
        if (newImageTimestamp.not() || mediaList.isEmpty()) {
            // 没有更多数据
            this.isLoading = false
        }
    }

    /**
     * Resetting permissionDeniedView lets showLoading inflate its layout again after the container
     * is cleared.
     */
    override fun refreshImages() {
        permissionDeniedView = null
        val errorLayout = findViewById<FrameLayout>(R.id.errorLayout)
        errorLayout.removeAllViews()
    }

    /**
     * Each click on the banner calls onClick again.
     */
    fun showPartialAccessBanner(onClick: () -> Unit) {
        val banner = findViewById<View>(R.id.partialAccessBanner)
        banner?.visibility = View.VISIBLE
        banner?.setOnClickListener { onClick.invoke() }
    }

    fun hidePartialAccessBanner() {
        val banner = findViewById<View>(R.id.partialAccessBanner)
        banner?.visibility = View.GONE
    }

    fun loadAlbums(activity: FragmentActivity) {
        presenter.onDestroyView(activity)
    }

    fun startObserving(activity: FragmentActivity) {
        presenter.checkPermissionAndLoad(activity)
    }

    fun resetPresenter() {
        presenter.resetLoadState()
    }

    override fun showAlbumPreview(album: AlbumBean) {
        // 检查页面是否已切换了相册
        if (currentAlbum != album) return

        if (albumList.size > 0) {
            albumList.add(1, album)
        } else {
            albumList.add(album)
        }
        albumAdapter.notifyDataSetChanged()
    }

    override fun showLoading() {
        // Inflates the permission layout only once until refreshImages resets the reference.
        if (permissionDeniedView != null) return

        val errorLayout = findViewById<FrameLayout>(R.id.errorLayout)
        permissionDeniedView = LayoutInflater.from(context).inflate(
            R.layout.album_v2_permission_denied_layout, errorLayout, true
        )
        // The button opens the system permission page for this context.
        errorLayout.findViewById<TextView>(R.id.requestPermission).setOnClickListener {
            PermissionPageUtils(context).jumpPermissionPage()
        }
    }

    override fun hideLoading() {
        // Adds the empty layout at most once until showImages removes it.
        if (emptyView != null) return

        val errorLayout = findViewById<FrameLayout>(R.id.errorLayout)
        emptyView = LayoutInflater.from(context).inflate(
            R.layout.album_v2_empty_layout, errorLayout, true
        )
    }

    /**
     * Replaces the contents of the adapter's own list instead of swapping in a new list.
     */
    override fun showAlbumList(albums: List<AlbumBean>) {
        albumList.clear()
        albumList.addAll(albums)
        albumAdapter.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun showEmptyState(clickedIndex: Int) {
        // -1 rebinds every item; any other index sends the "select" payload to all current items,
        // e.g. 40 items gives a range of 0 to 40.
        if (clickedIndex == -1) {
            mediaAdapter.notifyDataSetChanged()
        } else {
            mediaAdapter.notifyItemRangeChanged(0, mediaList.size, "select")
        }
        albumTrack?.onPageHidden()
    }

    /**
     * Throws ClassCastException when the view is inflated with any other kind of context.
     */
    override fun getHostActivity(): LifecycleBaseActivity = context as LifecycleBaseActivity

    fun getSpanCount(): Int = presenter.getAlbumCount()

    /**
     * The track hears about every choice, repeats included; only a different album resets
     * currentAlbum, arms paging and shows the bottom area.
     */
    override fun setCurrentAlbum(album: AlbumBean) {
        albumTrack?.onAlbumChosen(album)
        if (currentAlbum == album) return
        currentAlbum = album
        isLoading = true

        bottomArea?.show()
    }

    /**
     * 根据一些参数计算recyclerview的spanCount
     */
    fun setupGridLayout(mRecyclerView: RecyclerView?, albumListView: ListView?) {
        // maxSpanCount 0 gives 4 columns; maxSpanCount 3 gives 3 columns.
        val spanCount =
            if (presenter.getChooseParams().maxSpanCount > 0) presenter.getChooseParams().maxSpanCount else defaultSpanCount
        addDecoration( // 添加分隔线
            DefaultItemDecoration(
                spanCount,
                resources.getDimensionPixelSize(com.lorvodex.xhstheme.R.dimen.xhs_theme_dimension_4),
                false
            )
        )
        mRecyclerView?.layoutManager = GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false)
        // With no item animator, "select" payload updates redraw in place without a change
        // animation.
        mRecyclerView?.itemAnimator = null
    }

    fun getSelectedList(): List<ImageBean> = presenter.getSelectedImages()

    /**
     * Skips a leading camera entry and, unless mixedSelect is on, keeps only items with the same
     * mainType as current. Example: camera, image A, video B, image C with current C gives A and
     * C, and index 1; current null or absent gives index -1.
     */
    override fun getAlbumDataKey(current: ImageBean?): Pair<String, Int> {
        val allMedia = if (mediaAdapter.mediaList.isNotEmpty() && mediaAdapter.mediaList[0].isCameraEntry) {
            mediaAdapter.mediaList.subList(1, mediaAdapter.mediaList.size)
        } else {
            mediaAdapter.mediaList.toList()
        }

        val targetList = if (presenter.getChooseParams().mixedSelect || current == null) {
            allMedia
        } else {
            allMedia.filter { it.mainType() == current.mainType() }
        }
        return presenter.dumpSelection(targetList) to targetList.indexOf(current)
    }

    override fun onImageClicked(media: ImageBean) {
        albumTrack?.onImageShown(media, mediaAdapter.mediaList.indexOf(media))
    }

    /**
     * Paging requests reach the presenter only while the current album still has pages to load.
     */
    override fun onLoadMore() {
        if (!isLoading) return
        presenter.loadNextPage()
    }

    /**
     * Each grid cell gets the presenter so its clicks and state go straight to it.
     */
    override fun createImageViewHolder(parent: ViewGroup, viewType: Int): ImagesViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.album_v2_selecte_image_list_item, parent, false
        )
        return ImagesViewHolder(view, presenter)
    }

    override fun onBindImageViewHolder(holder: ImagesViewHolder, position: Int, payloads: List<Any>) {
        val mediaItem = mediaList[position]
        // The selection state is rebound from the item and the single-select mode for its mime
        // type.
        holder.bindSelectState(mediaItem, presenter.isSingleModeFor(mediaItem.mimeType))
    }

    override fun bindImageItem(holder: ImagesViewHolder, data: ImageBean) {
        holder.bindItem(data, presenter.isSingleModeFor(data.mimeType), presenter.getChooseParams(), presenter.getAlphaParams())
    }

    /**
     * ListView recycling: a new row is inflated with a holder stored in its tag, and a recycled
     * row reuses that holder.
     */
    override fun getAlbumView2(
        data: AlbumBean,
        convertView: View?,
        parent: ViewGroup
    ): View? {
        val viewHolder: AlbumViewHolder
        val newConvert = if (convertView == null) {
            val view = LayoutInflater.from(context).inflate(
                R.layout.album_v2_selecte_album_list_item, parent, false
            )
            viewHolder = AlbumViewHolder(view, presenter)
            view.tag = viewHolder
            view
        } else {
            // The cast relies on every recycled row having come from this method with an
            // AlbumViewHolder tag.
            viewHolder = convertView.tag as AlbumViewHolder
            convertView
        }
        viewHolder.bind(data)
        return newConvert
    }
}
