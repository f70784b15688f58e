/*
 * Holds a FrameLayout root for a view binding, and getRoot returns it unless PatchProxy answers
 * first.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class PreviewPhotoLinkCardBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
      // A PatchProxy result with isSupported set is cast to FrameLayout and returned instead of
      // rootView.
      PatchProxyResult proxy = PatchProxy.proxy0Para( this, PreviewPhotoLinkCardBinding.class, 87874);

      if (proxy.isSupported){
          return  (FrameLayout) proxy.result;
      }

    return rootView;
  }
}
