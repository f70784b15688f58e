/*
 * Binds the dev_item_luke_template row: a LinearLayout root with a delete button and two text
 * views. inflate builds the row, optionally adds it to a parent, and passes the root to bind,
 * which resolves btn_delete, tv_meta and tv_name in that order and throws naming the first missing
 * one. Each method first offers PatchProxy the call and returns its result when marked supported.
 */
package com.lorvodex.dev.tools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorvodex.dev.tools.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DevItemLukeTemplateBinding implements ViewBinding {

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final TextView tvMeta;

  @NonNull
  public final TextView tvName;

  public DevItemLukeTemplateBinding(@NonNull LinearLayout rootLayout, @NonNull Button btnDelete,
      @NonNull TextView tvMeta, @NonNull TextView tvName) {
    this.rootLayout = rootLayout;
    this.btnDelete = btnDelete;
    this.tvMeta = tvMeta;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Robust hot-patch dispatch
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DevItemLukeTemplateBinding.class, 6942);
     if(proxyResult.isSupported){
          return (LinearLayout) proxyResult.result;
    }
    return rootLayout; 
    }
    
	@NonNull
	public static  DevItemLukeTemplateBinding inflate(@NonNull LayoutInflater inflater,
	    @Nullable ViewGroup root, boolean attachToRoot){
	// attachToRoot is boxed so it fits the proxy's object arguments.
	PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, root, new Boolean(attachToRoot), null,
	    DevItemLukeTemplateBinding.class, 6944);
     if(proxyResult.isSupported){
          return ( DevItemLukeTemplateBinding ) proxyResult.result;
    }
	     
    // Inflating with the parent but false gives the row its parent's layout params without
    // attaching it; attaching happens below only on request.
    View rootView = inflater.inflate(R.layout.dev_item_luke_template, root, false);
    // With attachToRoot true, root must be non-null, since addView is called on it directly.
    if (attachToRoot) {
      root.addView(rootView);
    }
    // bind is used for both new and existing views, so inflate and bind share one lookup path.
    return bind(rootView);
    }

  @NonNull
  public static DevItemLukeTemplateBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, DevItemLukeTemplateBinding.class, 6945);
         if(proxyResult.isSupported){
              return (DevItemLukeTemplateBinding) proxyResult.result;
        }
    // id tracks the lookup in progress, so after a break it names the missing view.
    int id;
    missingId: {
      id = R.id.btn_delete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.tv_meta;
      TextView tvMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvMeta == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Requires the row root to be a LinearLayout; otherwise this cast throws ClassCastException.
      return new DevItemLukeTemplateBinding((LinearLayout) rootView, btnDelete, tvMeta, tvName);
    }
    // Example: when tv_meta is missing after btn_delete was found, the message names tv_meta.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
