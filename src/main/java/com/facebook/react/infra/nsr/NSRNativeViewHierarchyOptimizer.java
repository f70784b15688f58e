/*
 * Places native views for a shadow-node subtree by hand. l hands one node to layoutRootNode, which
 * adds the rounded layout offsets of its non-virtual ancestors up to the first PARENT-kind node.
 * layoutNativeDescendants then passes through nodes that have no native view until it reaches
 * native ones, which measureAndLayout sizes and places. The public map, tag sets and manager table
 * are shared by these methods and must be assigned before l runs. visitedTags limits each tag to
 * one visit per pass.
 */
package com.facebook.react.infra.nsr;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewParent;

import com.facebook.react.uimanager.IViewManagerWithChildren;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.facebook.react.uimanager.NativeKind;
import com.facebook.react.uimanager.NativeViewHierarchyOptimizer;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.ViewManager;

import java.util.Map;

public class NSRNativeViewHierarchyOptimizer extends NativeViewHierarchyOptimizer {

  /**
   * Each native node reached during layout needs an entry whose VirtualNode holds the view that
   * measureAndLayout moves.
   */
  public Map<ReactShadowNode, VirtualNode> virtualNodes;
  public Integer rootTag;
  public SparseBooleanArray visitedTags;
  public SparseArray<ViewManager> viewManagers;
  public SparseBooleanArray directLayoutTags;

  private void layoutRootNode(ReactShadowNode rootNode) {
    int tag = rootNode.getReactTag();
    if (!visitedTags.get(tag)) {
      visitedTags.put(tag, true);
      ReactShadowNode current = rootNode.getParent();
      int x = rootNode.getScreenX();
      int y = rootNode.getScreenY();
      // E.g. screen (10, 20) under a non-virtual NONE parent at layout (5.4, 3.6) gives (15, 24);
      // the walk stops at the first PARENT-kind ancestor without adding its offset.
      while (current != null) {
        if (current.getNativeKind() == NativeKind.PARENT) {
          break;
        } else {
          if (!current.isVirtual()) {
            x += Math.round(current.getLayoutX());
            y += Math.round(current.getLayoutY());
          }
          current = current.getParent();
        }
      }
      layoutNativeDescendants(rootNode, x, y);
    }
  }
  private void layoutNativeDescendants(ReactShadowNode root, int originX, int originY) {
    // Nodes with no native view, or no native parent, pass through: each unvisited child gets its
    // own screen offset added, e.g. origin x 15 and child screenX 7 give 22.
    if (root.getNativeKind() == NativeKind.NONE || root.getNativeParent() == null) {
      for (int i = 0; i < root.getChildCount(); i++) {
        ReactShadowNode child = root.getChildAt(i);
        int tag = child.getReactTag();
        if (!visitedTags.get(tag)) {
          visitedTags.put(tag, true);
          layoutNativeDescendants(child, originX + child.getScreenX(), originY + child.getScreenY());
        }
      }
    } else {
      int tag = root.getReactTag();
      // The layout parent's tag is passed, so measureAndLayout checks that parent's manager, not
      // this node's own.
      measureAndLayout(root.getLayoutParent().getReactTag(), virtualNodes.get(root), originX, originY, root.getScreenWidth(), root.getScreenHeight());
    }
  }
  public void l(ReactShadowNode rootNode) {
    layoutRootNode(rootNode);
    // Clearing afterwards lets the next call visit the same tags again.
    visitedTags.clear();
  }

    public void measureAndLayout(int rootTag, VirtualNode root, int x, int y, int width, int height) {
    View view = root.view;
    // EXACTLY specs make the measured size equal the given box.
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    ViewParent parent= view.getParent();
    Object tag = null;
    if (parent instanceof View) {
      tag = ((View) parent).getTag();
      if (tag != null) {
        int rootNodeTag = (int) tag;
        // the parameter shadows the field; the parent's tag is compared by value with the field
        if (this.rootTag != null && rootNodeTag == this.rootTag) {
          parent.requestLayout();
        }
      }
    }
    // Outside directLayoutTags the parent's manager must implement IViewManagerWithChildren, and a
    // missing manager fails too; if it needs custom layout for children, the view is measured but
    // not placed.
    if (!directLayoutTags.get(rootTag)) {
      ViewManager viewManager = viewManagers.get(rootTag);
      if (!(viewManager instanceof IViewManagerWithChildren)) {
        throw new IllegalViewOperationException(
            "Trying to use view with tag "
                + rootTag
                + " as a parent, but its Manager doesn't implement IViewManagerWithChildren");
      }
      IViewManagerWithChildren viewManagerWithChildren = (IViewManagerWithChildren) viewManager;
      if (viewManagerWithChildren != null && !viewManagerWithChildren.needsCustomLayoutForChildren()) {
        layoutView(view, x, y, width, height);
      }
    } else {
      layoutView(view, x, y, width, height);
    }
  }

  /**
   * The right and bottom edges are derived, e.g. (22, 24, 100, 50) gives right 122 and bottom 74.
   */
  public final void layoutView(View view, int x, int y, int width, int height) {
    view.layout(x, y, x + width, y + height);
  }

  protected NSRNativeViewHierarchyOptimizer() {
    super(null, null);
  }
}
