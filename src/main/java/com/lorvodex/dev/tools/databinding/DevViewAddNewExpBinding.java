/*
 * Holds a LinearLayout root with a check box and two edit fields as public fields. There is no
 * inflate or bind here; getRoot returns rootLayout unless PatchProxy supplies a supported result.
 */
package com.lorvodex.dev.tools.databinding;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DevViewAddNewExpBinding implements ViewBinding {

  /**
   * None of these fields is final or set in this class; each holds whatever value it was last
   * assigned.
   */
  @NonNull
  public LinearLayout rootLayout;

  @NonNull
  public CheckBox checkBox;

  @NonNull
  public EditText editFirst;

  @NonNull
  public EditText editSecond;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Robust hot-patch dispatch
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DevViewAddNewExpBinding.class, 7092);
     if(proxyResult.isSupported){
          return (LinearLayout) proxyResult.result;
    }
    return rootLayout; 
    }
}
