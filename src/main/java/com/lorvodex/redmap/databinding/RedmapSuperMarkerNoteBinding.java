/*
 * Gives view-binding access to a note layout's root ConstraintLayout. getRoot returns rootView
 * unless PatchProxy reports a supported result, which it returns instead.
 */
package com.lorvodex.redmap.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class RedmapSuperMarkerNoteBinding implements ViewBinding {
  /**
   * Must be assigned before getRoot is called, since getRoot hands back this field directly.
   */
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, RedmapSuperMarkerNoteBinding.class, 16051);
    if (proxyResult.isSupported) {
      return (ConstraintLayout)proxyResult.result;
    }

    return rootView;
  }

}
