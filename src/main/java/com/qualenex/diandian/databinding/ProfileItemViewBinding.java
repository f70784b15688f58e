/*
 * Holds a plain View as a binding root, and getRoot returns rootView unless PatchProxy supplies a
 * result.
 */
package com.qualenex.diandian.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ProfileItemViewBinding implements ViewBinding {
  @NonNull
  public View rootView;

  @Override
  @NonNull
  public View getRoot() {
      // PatchProxy runs first; a supported result is cast to View and returned in place of
      // rootView.
      PatchProxyResult proxy = PatchProxy.proxy0Para( this, ProfileItemViewBinding.class, 88525);

      if (proxy.isSupported){
          return  (View) proxy.result;
      }

    return rootView;
  }
}
