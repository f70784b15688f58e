package com.facebook.react.infra.nsr;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.ShadowNodeRegistry;

/**
 * nodes and knownTags are filled separately, so getRootNodeCount counts known tags, not stored nodes, and the two
 * counts can differ.
 */
public class NSRShadowNodeRegistry extends ShadowNodeRegistry {

  public final SparseArray<ReactShadowNode> nodes = new SparseArray<>();
  public final SparseBooleanArray knownTags = new SparseBooleanArray();

  @Override
  public ReactShadowNode getNode(int tag) {
    return nodes.get(tag);
  }

  @Override
  public int getRootNodeCount() {
    return knownTags.size();
  }

}
