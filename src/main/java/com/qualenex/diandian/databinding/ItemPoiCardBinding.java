/*
 * Exposes the ConstraintLayout root of a POI card item through getRoot, which first defers to
 * PatchProxy. The field is public and not final, so getRoot returns its value at call time.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemPoiCardBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ItemPoiCardBinding.class, 87744);
    if (proxyResult.isSupported) {
      return (ConstraintLayout)proxyResult.result;
    }
    return rootView;
  }
}
