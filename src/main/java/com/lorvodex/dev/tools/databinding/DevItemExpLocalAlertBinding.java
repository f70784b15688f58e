/*
 * Binds a RelativeLayout row holding an editable value field, et_exp_value, and a label,
 * tv_exp_flag. Callers inflate the row themselves and pass its root to bind, which looks up the
 * edit field first and the label second, then builds the binding or throws naming the first
 * missing id. Both methods first consult PatchProxy and return its result when it is marked
 * supported.
 */
package com.lorvodex.dev.tools.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorvodex.dev.tools.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DevItemExpLocalAlertBinding implements ViewBinding {

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final EditText etExpValue;

  @NonNull
  public final TextView tvExpFlag;

  public DevItemExpLocalAlertBinding(@NonNull RelativeLayout rootLayout, @NonNull EditText etExpValue,
      @NonNull TextView tvExpFlag) {
    this.rootLayout = rootLayout;
    this.etExpValue = etExpValue;
    this.tvExpFlag = tvExpFlag;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Robust hot-patch dispatch
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DevItemExpLocalAlertBinding.class, 6876);
     if(proxyResult.isSupported){
          return (RelativeLayout) proxyResult.result;
    }
    return rootLayout; 
    }
    @NonNull
    public static  DevItemExpLocalAlertBinding bind(@NonNull View rootView){
    // A supported proxy result replaces the lookup entirely, so no child views are checked in that
    // case.
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, DevItemExpLocalAlertBinding.class, 6882);
     if(proxyResult.isSupported){
          return ( DevItemExpLocalAlertBinding ) proxyResult.result;
    }
    int id;
    // Lookups stop at the first miss, so a row lacking both views reports only et_exp_value.
    missingId: {
      id = R.id.et_exp_value;
      EditText etExpValue = ViewBindings.findChildViewById(rootView, id);
      if (etExpValue == null) {
        break missingId;
      }

      id = R.id.tv_exp_flag;
      TextView tvExpFlag = ViewBindings.findChildViewById(rootView, id);
      if (tvExpFlag == null) {
        break missingId;
      }

      // Succeeds only when both views exist; a root that is not a RelativeLayout causes a
      // ClassCastException here.
      return new DevItemExpLocalAlertBinding((RelativeLayout) rootView, etExpValue, tvExpFlag);
    }
    // getResourceName turns the numeric id back into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
