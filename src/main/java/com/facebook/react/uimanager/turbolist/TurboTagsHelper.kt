/*
 * Keeps a snapshot of the tag-to-shadow-node map and answers whether a tag's node sits below an
 * ancestor whose viewClass is RCTTurboListView.
 */
package com.facebook.react.uimanager.turbolist

import android.util.SparseArray
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.ReactShadowNode

object TurboTagsHelper {
  var tagToNodeMap: SparseArray<ReactShadowNode<*>>? = null

  @JvmStatic
  fun isInTurboListView(reactContext: ReactContext, tag: Int): Boolean {
    if (!TurboListSwitcher.isTurboListEnabled(reactContext)) return false
    // Returns false when the switch is off, no snapshot is set or the tag is absent. The search
    // starts at the parent, so the list node's own tag gives false unless it is nested in another
    // list.
    var tmpNode = tagToNodeMap?.get(tag) ?: return false

    var parentNode = tmpNode.parent
    while (parentNode != null) {
      if ("RCTTurboListView" == parentNode.viewClass) {
        return true
      }
      parentNode = parentNode.parent
    }
    return false
  }

  @JvmStatic
  fun setTagsToCSSNodes(tagsToCSSNodes: SparseArray<*>?) {
    // Stores a clone, so later insertions and removals in the caller's array don't change lookups.
    // Null input, or a clone that is not a SparseArray, clears the snapshot.
    tagToNodeMap = tagsToCSSNodes?.clone() as? SparseArray<ReactShadowNode<*>>
  }
}
