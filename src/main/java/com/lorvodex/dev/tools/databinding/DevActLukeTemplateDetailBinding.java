/*
 * Ties the views of the dev_act_luke_template_detail layout to typed fields, so callers reach them
 * without their own lookups. The one-argument inflate calls the three-argument inflate, which
 * builds the view tree and hands its root to bind; bind looks up each required child and packs
 * them with the root into a new instance. Every public method first asks PatchProxy, and when the
 * returned result is marked supported, that result is returned and the method's own body is
 * skipped.
 */
package com.lorvodex.dev.tools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorvodex.dev.tools.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * Instances come from the constructor or from bind; the fields are final, so a binding always
 * refers to the same views it was built with.
 */
public class DevActLukeTemplateDetailBinding implements ViewBinding {

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  public DevActLukeTemplateDetailBinding(@NonNull LinearLayout rootLayout, @NonNull Button btnEdit,
      @NonNull ImageView ivBack, @NonNull TextView tvContent, @NonNull TextView tvTitle) {
    this.rootLayout = rootLayout;
    this.btnEdit = btnEdit;
    this.ivBack = ivBack;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Robust hot-patch dispatch
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DevActLukeTemplateDetailBinding.class, 6783);
     if(proxyResult.isSupported){
          return (LinearLayout) proxyResult.result;
    }
    return rootLayout; 
    }
    @NonNull
    public static  DevActLukeTemplateDetailBinding inflate(@NonNull LayoutInflater inflater){
    // Delegates with no parent and no attachment, so the new root gets no layout params from a
    // parent.
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(inflater, null, DevActLukeTemplateDetailBinding.class, 6788);
     if(proxyResult.isSupported){
          return ( DevActLukeTemplateDetailBinding ) proxyResult.result;
    }
    return  inflate(inflater, null, false);
  
    }
    
	@NonNull
	public static  DevActLukeTemplateDetailBinding inflate(@NonNull LayoutInflater inflater,
	    @Nullable ViewGroup root, boolean attachToRoot){
	// The flag is boxed so it can travel in the proxy's object argument list beside the inflater
	// and parent.
	PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, root, new Boolean(attachToRoot), null,
	    DevActLukeTemplateDetailBinding.class, 6790);
     if(proxyResult.isSupported){
          return ( DevActLukeTemplateDetailBinding ) proxyResult.result;
    }
	     
    // Passing root with false lets the parent supply layout params while the view is added by hand
    // only on request; attachToRoot true therefore needs a non-null root, or addView throws a
    // NullPointerException.
    View rootView = inflater.inflate(R.layout.dev_act_luke_template_detail, root, false);
    if (attachToRoot) {
      root.addView(rootView);
    }
    return bind(rootView);
    }

  @NonNull
  public static DevActLukeTemplateDetailBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, DevActLukeTemplateDetailBinding.class, 6794);
         if(proxyResult.isSupported){
              return (DevActLukeTemplateDetailBinding) proxyResult.result;
        }
    // id holds the id of the lookup in progress, so after a break it names the first missing view;
    // lookups run btn_edit, iv_back, tv_content, tv_title.
    int id;
    missingId: {
      id = R.id.btn_edit;
      Button btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all four children were found; the cast needs the layout's root to be a
      // LinearLayout, else a ClassCastException is thrown.
      return new DevActLukeTemplateDetailBinding((LinearLayout) rootView, btnEdit, ivBack,
          tvContent, tvTitle);
    }
    // Example: if only tv_content is absent, id is R.id.tv_content and the message ends with its
    // resource name, in package:id/tv_content form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
