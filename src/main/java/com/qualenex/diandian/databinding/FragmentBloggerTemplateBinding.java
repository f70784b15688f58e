/*
 * Binds the fragment_blogger_template layout: a LinearLayout root holding an ImageButton ivClose,
 * a RecyclerView rvTemplateList, and the TextViews tvEmpty and tvTitle. inflate builds the view
 * tree and passes its root to bind. bind resolves the four children by id in that order and
 * throws, naming the first one not found. PatchProxy may answer getRoot, inflate or bind before
 * their own code runs.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class FragmentBloggerTemplateBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton ivClose;

  @NonNull
  public final RecyclerView rvTemplateList;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvTitle;

  public FragmentBloggerTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton ivClose, @NonNull RecyclerView rvTemplateList,
      @NonNull TextView tvEmpty, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.rvTemplateList = rvTemplateList;
    this.tvEmpty = tvEmpty;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
      // A supported proxy result replaces rootView as the returned root.
      PatchProxyResult proxy = PatchProxy.proxy0Para(this,FragmentBloggerTemplateBinding.class,88442);
      if(proxy.isSupported){
      return (LinearLayout)proxy.result;} 

                                              
    return rootView;
  }

  @NonNull
  public static FragmentBloggerTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
      // With a supported result nothing is inflated or attached.
      PatchProxyResult proxy = PatchProxy.proxy3Para(inflater,parent,attachToParent,null,FragmentBloggerTemplateBinding.class,88444);
      if(proxy.isSupported){
        return (FragmentBloggerTemplateBinding)proxy.result;
      }
    // attach is false, so inflate returns the layout root itself, the view bind expects, not
    // parent.
    View root = inflater.inflate(R.layout.fragment_blogger_template, parent, false);
    // A true attachToParent requires parent to be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBloggerTemplateBinding bind(@NonNull View rootView) {
      PatchProxyResult proxy = PatchProxy.proxy1Para(rootView,null,FragmentBloggerTemplateBinding.class,88445);
      if(proxy.isSupported){
      return (FragmentBloggerTemplateBinding)proxy.result;} 

                              
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Every break leaves id at the failing lookup. For example, if tvEmpty is absent, id is
    // R.id.tvEmpty and tvTitle is never searched.
    missingId: {
      id = R.id.ivClose;
      ImageButton ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rvTemplateList;
      RecyclerView rvTemplateList = ViewBindings.findChildViewById(rootView, id);
      if (rvTemplateList == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type fails this cast with ClassCastException.
      return new FragmentBloggerTemplateBinding((LinearLayout) rootView, ivClose, rvTemplateList,
          tvEmpty, tvTitle);
    }
    // Reachable only through a break, so id always names a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
