/*
 * Wraps a FragmentContainerView as the root of a ViewBinding; getRoot returns the public container
 * field unless PatchProxy reports isSupported, in which case it returns that result.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ActivityTopicListV2Binding implements ViewBinding {

  @NonNull public FragmentContainerView container;

  public ActivityTopicListV2Binding() {

  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    PatchProxyResult ctrl=PatchProxy.proxy0Para(this,ActivityTopicListV2Binding.class,87581);
    if(ctrl.isSupported)
      return ((FragmentContainerView)ctrl.result);
    return container;
  }
}
