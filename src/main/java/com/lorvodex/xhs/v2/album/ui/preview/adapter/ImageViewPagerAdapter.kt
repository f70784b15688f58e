/*
 * Supplies a ViewPager with one PreviewImageView page per ImageBean in imageList, building pages
 * in instantiateItem and removing them in destroyItem. setPrimaryItem records the page on screen
 * in primaryView and moves the user-visible hint onto it, and the other public methods act on that
 * view (loading state, video pause, rebinding). backupPrimaryView, releaseViews and restoreViews
 * share backupView so a primary view can be saved and later put back. Most methods first ask
 * PatchProxy, and when it reports isSupported its result replaces the method body.
 */
package com.lorvodex.xhs.v2.album.ui.preview.adapter

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.v2.album.config.SceneType
import com.lorvodex.xhs.v2.album.entities.ImageBean
import com.lorvodex.xhs.v2.album.ui.preview.previewimage.PreviewImageView

/**
 * Every page gets the long-click and added listeners directly; page clicks go through
 * dispatchClick to itemClickListener and are dropped when it is null.
 */
class ImageViewPagerAdapter(
    private val itemClickListener: View.OnClickListener?,
    private var viewAddedListener: PreviewImageView.ImageViewAddedListener,
    private val longClickListener: PreviewImageView.ImageViewLongClickListener?
) : PagerAdapter() {

    /**
     * Backing list for getCount and instantiateItem, replaced only by setImages.
     */
    private val imageList = ArrayList<ImageBean>()

    /**
     * Page last passed to setPrimaryItem; null before the first call or after a
     * non-PreviewImageView object.
     */
    private var primaryView: PreviewImageView? = null
    /**
     * Primary view saved by backupPrimaryView; only releaseViews clears it.
     */
    private var backupView: PreviewImageView? = null
    /**
     * Read only when a page is bound, so setSceneType affects pages created or rebound afterwards,
     * not existing ones.
     */
    private var sceneType: SceneType = SceneType.DEFAULT

    /**
     * Like sceneType, applied only to pages created after setTransitionEnabled.
     */
    private var transitionEnabled = false

    override fun getCount(): Int {
        val result = PatchProxy.proxy0Para(this, ImageViewPagerAdapter::class.java, 4885)
        if (result.isSupported) {
            return result.result as Int
        }
        return imageList.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        val result = PatchProxy.proxy2Para(view, obj, this, ImageViewPagerAdapter::class.java, 4884)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // The object returned by instantiateItem is the page view itself, so the key and the view
        // are compared directly.
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val result = PatchProxy.proxy2Para(container, position, this, ImageViewPagerAdapter::class.java, 4874)
        if (result.isSupported) {
            return result.result
        }
        // A new view is built for every page; nothing is recycled.
        val imageView = PreviewImageView(container.context)
        imageView.imageViewLongClickListener = longClickListener
        imageView.imageViewAddedListener = this.viewAddedListener
        val image = imageList[position]
        imageView.bind(image, sceneType)
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // New pages start hidden; setPrimaryItem turns the hint on for the current page only.
        imageView.setUserVisibleHint(false)
        imageView.setOnClickListener(View.OnClickListener { view ->
            dispatchClick(this, view)
        })
        imageView.setEnableTransition(transitionEnabled)
        return imageView
    }

    fun setImages(images: List<ImageBean>) {
        if (PatchProxy.proxyVoid1Para(images, this, ImageViewPagerAdapter::class.java, 4879)) {
            return
        }
        imageList.clear()
        imageList.addAll(images)
        // getItemPosition is not overridden, so the ViewPager keeps pages it already built; only
        // pages created later read the new list.
        notifyDataSetChanged()
    }

    fun bindFirstImage() {
        if (PatchProxy.proxyVoid0Para(this, ImageViewPagerAdapter::class.java, 4877)) {
            return
        }
        // Rebinds the first image onto the current primary view
        val bean = getImage(0)
        // Does nothing when the list is empty or no primary view is set.
        if (bean != null) {
            getPrimaryView()?.bind(bean, sceneType)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        if (PatchProxy.proxyVoid3Para(container, position, any, this, ImageViewPagerAdapter::class.java, 4882)) {
            return
        }
        container.removeView(any as View)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        if (PatchProxy.proxyVoid3Para(container, position, obj, this, ImageViewPagerAdapter::class.java, 4887)) {
            return
        }
        // Repeated calls for the same page return early, so hints are not toggled again.
        if (primaryView == obj) {
            return
        }

        if (obj is PreviewImageView) {
            //  老的view设置为false
            primaryView?.setUserVisibleHint(false)
            //  主view设置为true
            primaryView = obj
            obj.setUserVisibleHint(true)
        } else {
            // Clears primaryView but leaves the previous view's hint set to true.
            primaryView = null
        }
    }

    fun setPrimaryUserVisible(visible: Boolean) {
        if (PatchProxy.proxyVoid1Para(visible, this, ImageViewPagerAdapter::class.java, 4896)) {
            return
        }
        // Passes the flag to updateLoadingState of the primary page; no effect when there is none.
        primaryView?.updateLoadingState(visible)
    }

    fun setPrimaryInteractive(interactive: Boolean) {
        if (PatchProxy.proxyVoid1Para(interactive, this, ImageViewPagerAdapter::class.java, 4897)) {
            return
        }
        primaryView?.markLoading(interactive)
    }

    fun indexOfImage(bean: ImageBean): Int {
        val result = PatchProxy.proxy1Para(bean, this, ImageViewPagerAdapter::class.java, 4890)
        if (result.isSupported) {
            return result.result as Int
        }
        // Matches by equals and gives -1 when the bean is absent.
        return imageList.indexOf(bean)
    }

    fun getPrimaryView(): PreviewImageView? {
        val result = PatchProxy.proxy0Para(this, ImageViewPagerAdapter::class.java, 4898)
        if (result.isSupported) {
            return result.result as PreviewImageView?
        }
        return primaryView
    }

    fun backupPrimaryView() {
        if (PatchProxy.proxyVoid0Para(this, ImageViewPagerAdapter::class.java, 4894)) {
            return
        }
        // Only the first call after releaseViews saves a view; later calls keep that one even if
        // the primary page has changed.
        if (this.backupView == null) {
            this.backupView = primaryView
        }
    }

    fun releaseViews() {
        if (PatchProxy.proxyVoid0Para(this, ImageViewPagerAdapter::class.java, 4899)) {
            return
        }
        // Pauses both views, then forgets the backup so the next backupPrimaryView can save again;
        // primaryView itself is kept.
        primaryView?.pauseVideo()
        backupView?.pauseVideo()
        backupView = null
    }

    /**
     * Makes the view kept by backupPrimaryView the primary one again; without a backup nothing changes.
     */
    fun restoreViews() {
        // backupView stays set, so later restores return the same view.
        primaryView = backupView ?: return
    }

    fun getImage(index: Int): ImageBean? {
        val result = PatchProxy.proxy1Para(index, this, ImageViewPagerAdapter::class.java, 4893)
        if (result.isSupported) {
            return result.result as ImageBean?
        }
        // Out-of-range indexes, negative ones included, give null instead of throwing.
        return imageList.getOrNull(index)
    }

    fun setTransitionEnabled(enabled: Boolean) {
        transitionEnabled = enabled
    }

    fun setSceneType(sceneType: SceneType) {
        if (PatchProxy.proxyVoid1Para(sceneType, this, ImageViewPagerAdapter::class.java, 4881)) {
            return
        }
        this.sceneType = sceneType
    }

    companion object {
        fun dispatchClick(adapter: ImageViewPagerAdapter, view: View): Unit {
            if (PatchProxy.proxyVoid2Para(adapter, view, null, ImageViewPagerAdapter::class.java, 4900)) {
                return
            }
            adapter.itemClickListener?.onClick(view)
        }
    }
}
