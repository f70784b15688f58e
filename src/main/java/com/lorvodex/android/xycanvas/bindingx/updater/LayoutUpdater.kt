/*
 * Changes one layout property of a view, such as a margin, a padding, the width, the height or an
 * edge position, to a Double size given in dp. setPropertyName must be called before each update,
 * because update consumes and clears the name. update converts the size to whole pixels, then a
 * runOnUIThread block dispatches on the name to a helper. Width and height changes go to the host
 * dependency when one was passed; otherwise, and for every other property, the view itself is
 * changed.
 */
package com.lorvodex.android.xycanvas.bindingx.updater

import android.content.res.Resources
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.bindingx.core.PlatformManager
import com.lorvodex.android.xycanvas.bindingx.interfaces.IBindingXHostDependency
import com.lorvodex.android.xycanvas.bindingx.updater.base.BaseNativeViewUpdater
import com.lorvodex.robust.PatchProxy

open class LayoutUpdater : BaseNativeViewUpdater() {
    /**
     * Set by setPropertyName and cleared by the next update that gets a Double command. It stays
     * set when the command is not a Double or when the dp conversion throws; null or empty makes
     * update skip its command.
     */
    private var propertyName: String? = null
    /**
     * Overwritten by every update call, even calls that change nothing, so updateWidth and
     * updateHeight use the dependency from the latest update.
     */
    private var hostDependency: IBindingXHostDependency? = null

    override fun update(targetView: View, cmd: Any, translator: PlatformManager.IDeviceResolutionTranslator, config: MutableMap<String, Any>, dependency: IBindingXHostDependency?) {
        if (PatchProxy.proxyVoid5Para(targetView, cmd, translator, config, dependency, this, LayoutUpdater::class.java, 40899)) {
            return
        }
        this.hostDependency = dependency
        if (cmd is Double && !TextUtils.isEmpty(propertyName)) {
            val realDimension: Float
            try {
                // COMPLEX_UNIT_DIP multiplies by the density of the system display metrics rather
                // than the view's context. For example, 10.0 at density 2.75 gives 27.5f.
                realDimension = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        cmd.toFloat(),
                        Resources.getSystem().displayMetrics)
            } catch (e: Exception) {
                return
            }

            // toInt truncates, so 27.5f becomes 27 px.
            val sizeInPX = realDimension.toInt()

            // The property name applies to a single update only.
            val propertyName = this.propertyName
            // The name is copied to a local before the field is cleared, so the block acts on this
            // update's name even if the field changes before the block runs.
            this.propertyName = null

            runOnUIThread {
                if (PatchProxy.proxyVoid4Para(propertyName, this, targetView, sizeInPX, null, LayoutUpdater::class.java, 40911)) {
                    return@runOnUIThread
                }
                if (propertyName == null) {
                    return@runOnUIThread
                }
                // The camelCase and dotted spellings map to the same action, and unlisted names
                // are ignored. Each padding case replaces one side and keeps the other three
                // sides.
                when (propertyName) {
                    "marginLeft", "margin.left" -> updateMarginLeft(targetView, sizeInPX)
                    "marginTop", "margin.top" -> updateMarginTop(targetView, sizeInPX)
                    "marginRight", "margin.right" -> updateMarginRight(targetView, sizeInPX)
                    "marginBottom", "margin.bottom" -> updateMarginBottom(targetView, sizeInPX)

                    "paddingTop", "padding.top" -> targetView.setPadding(targetView.paddingLeft, sizeInPX, targetView.paddingRight, targetView.paddingBottom)
                    "paddingBottom", "padding.bottom" -> targetView.setPadding(targetView.paddingLeft, targetView.paddingTop, targetView.paddingRight, sizeInPX)
                    "paddingLeft", "padding.left" -> targetView.setPadding(sizeInPX, targetView.paddingTop, targetView.paddingRight, targetView.paddingBottom)
                    "paddingRight", "padding.right" -> targetView.setPadding(targetView.paddingLeft, targetView.paddingTop, sizeInPX, targetView.paddingBottom)

                    "width" -> updateWidth(targetView, sizeInPX)
                    "height" -> updateHeight(targetView, sizeInPX)

                    "top" -> updateTop(targetView, sizeInPX)
                    "left" -> updateLeft(targetView, sizeInPX)
                    "bottom" -> updateBottom(targetView, sizeInPX)
                    "right" -> updateRight(targetView, sizeInPX)
                    else -> {
                    }
                }
            }
        }
    }

    fun setPropertyName(propertyName: String?) {
        this.propertyName = propertyName
    }

    private fun updateWidth(view: View, newWidth: Int) {
        if (PatchProxy.proxyVoid2Para(view, newWidth, this, LayoutUpdater::class.java, 40900)) {
            return
        }
        // When a host dependency exists, the new width is only reported to it, and the view's
        // layout params are left as they are.
        val dependency = hostDependency
        if (dependency != null) {
            dependency.notifyViewWidthChanged(view, newWidth)
            return
        }

        val suggestLayoutParams = view.layoutParams
        if (suggestLayoutParams != null) {
            // An unchanged width returns early, which skips a layout pass.
            if (suggestLayoutParams.width == newWidth) return
            suggestLayoutParams.width = newWidth
            // Reassigning the same params object makes the view request layout; the parent is then
            // asked to lay out as well.
            view.layoutParams = suggestLayoutParams
            val parent = view.parent
            if (parent is ViewGroup) {
                parent.requestLayout()
            }
        } else {
            // Without params, new ones are created that keep the view's current height, which is 0
            // if the view has not been laid out.
            view.layoutParams = ViewGroup.LayoutParams(newWidth, view.height)
            view.requestLayout()
        }
    }

    private fun updateHeight(view: View, newHeight: Int) {
        if (PatchProxy.proxyVoid2Para(view, newHeight, this, LayoutUpdater::class.java, 40901)) {
            return
        }
        val dependency = hostDependency
        // Mirrors updateWidth: the dependency comes first, then the existing params, then new
        // params that keep the current width.
        if (dependency != null) {
            dependency.notifyViewHeightChanged(view, newHeight)
            return
        }
        val suggestLayoutParams = view.layoutParams
        if (suggestLayoutParams != null) {
            if (suggestLayoutParams.height == newHeight) return
            suggestLayoutParams.height = newHeight
            view.layoutParams = suggestLayoutParams
            val parent = view.parent
            if (parent is ViewGroup) {
                parent.requestLayout()
            }
        } else {
            view.layoutParams = ViewGroup.LayoutParams(view.width, newHeight)
            view.requestLayout()
        }
    }


    private fun updateTop(view: View, newTop: Int) {
        if (PatchProxy.proxyVoid2Para(view, newTop, this, LayoutUpdater::class.java, 40904)) {
            return
        }
        // Shifts the view by the difference without a layout pass. For example, top 40 and newTop
        // 100 move it down by 60, and a later layout can move it back.
        val distance = newTop - view.top
        if (distance != 0) {
            view.offsetTopAndBottom(distance)
        }
    }

    private fun updateLeft(view: View, newLeft: Int) {
        if (PatchProxy.proxyVoid2Para(view, newLeft, this, LayoutUpdater::class.java, 40902)) {
            return
        }
        val distance = newLeft - view.left
        if (distance != 0) {
            view.offsetLeftAndRight(distance)
        }
    }

    private fun updateBottom(view: View, newBottom: Int) {
        if (PatchProxy.proxyVoid2Para(view, newBottom, this, LayoutUpdater::class.java, 40905)) {
            return
        }
        val parent = view.parent
        if (parent is ViewGroup) {
            // newBottom is the gap between the view's bottom edge and the parent's bottom edge. A
            // parent 800 high, a view 200 high and newBottom 50 give targetTop 550. A view without
            // a ViewGroup parent stays in place.
            val targetTop = parent.height - view.height - newBottom
            val distance = targetTop - view.top
            if (distance != 0) {
                view.offsetTopAndBottom(distance)
            }
        }
    }

    private fun updateRight(view: View, newRight: Int) {
        if (PatchProxy.proxyVoid2Para(view, newRight, this, LayoutUpdater::class.java, 40903)) {
            return
        }
        val parent = view.parent
        if (parent is ViewGroup) {
            // Works like updateBottom on the horizontal axis: parent width 600, view width 100 and
            // newRight 20 give targetLeft 480.
            val targetLeft = parent.width - view.width - newRight
            val distance = targetLeft - view.left
            if (distance != 0) {
                view.offsetLeftAndRight(distance)
            }
        }
    }

    private fun updateMarginLeft(view: View, newMarginLeft: Int) {
        if (PatchProxy.proxyVoid2Para(view, newMarginLeft, this, LayoutUpdater::class.java, 40906)) {
            return
        }
        // Existing MarginLayoutParams are edited in place and reassigned so layout is requested.
        // Other params are replaced by MarginLayoutParams that copy only width and height, so
        // fields specific to the parent's params type are not carried over. With no params,
        // nothing changes.
        val layoutParams = view.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.leftMargin = newMarginLeft
            view.layoutParams = layoutParams
        } else if (layoutParams != null) {
            val marginLayoutParams = ViewGroup.MarginLayoutParams(layoutParams.width, layoutParams.height)
            marginLayoutParams.leftMargin = newMarginLeft
            view.layoutParams = marginLayoutParams
        }
    }

    private fun updateMarginRight(view: View, newMarginRight: Int) {
        if (PatchProxy.proxyVoid2Para(view, newMarginRight, this, LayoutUpdater::class.java, 40907)) {
            return
        }
        // Same handling as updateMarginLeft, applied to the right margin.
        val layoutParams = view.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.rightMargin = newMarginRight
            view.layoutParams = layoutParams
        } else if (layoutParams != null) {
            val marginLayoutParams = ViewGroup.MarginLayoutParams(layoutParams.width, layoutParams.height)
            marginLayoutParams.rightMargin = newMarginRight
            view.layoutParams = marginLayoutParams
        }
    }

    private fun updateMarginTop(view: View, newMarginTop: Int) {
        if (PatchProxy.proxyVoid2Para(view, newMarginTop, this, LayoutUpdater::class.java, 40909)) {
            return
        }
        // Same handling as updateMarginLeft, applied to the top margin.
        val layoutParams = view.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.topMargin = newMarginTop
            view.layoutParams = layoutParams
        } else if (layoutParams != null) {
            val marginLayoutParams = ViewGroup.MarginLayoutParams(layoutParams.width, layoutParams.height)
            marginLayoutParams.topMargin = newMarginTop
            view.layoutParams = marginLayoutParams
        }
    }

    private fun updateMarginBottom(view: View, newMarginBottom: Int) {
        if (PatchProxy.proxyVoid2Para(view, newMarginBottom, this, LayoutUpdater::class.java, 40910)) {
            return
        }
        // Same handling as updateMarginLeft, applied to the bottom margin.
        val layoutParams = view.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.bottomMargin = newMarginBottom
            view.layoutParams = layoutParams
        } else if (layoutParams != null) {
            val marginLayoutParams = ViewGroup.MarginLayoutParams(layoutParams.width, layoutParams.height)
            marginLayoutParams.bottomMargin = newMarginBottom
            view.layoutParams = marginLayoutParams
        }
    }
}
