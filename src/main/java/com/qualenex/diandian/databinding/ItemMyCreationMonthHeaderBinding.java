/*
 * Binds item_my_creation_month_header, whose entire layout is a single TextView, so the root and
 * titleView fields point to the same view. inflate creates that view and hands it to bind, which
 * wraps it without any child lookup. getRoot returns it. Each method returns a supported
 * PatchProxy result in place of its own body.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemMyCreationMonthHeaderBinding implements ViewBinding {
@NonNull
    public final TextView root;

  @NonNull
    public final TextView titleView;

  public ItemMyCreationMonthHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView titleView) {
    this.root = rootView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, ItemMyCreationMonthHeaderBinding.class, 87448);
    if (proxy.isSupported) {
        return (TextView) proxy.result;
    }
        {
      return root;
    }
  }

  @NonNull
  public static ItemMyCreationMonthHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ItemMyCreationMonthHeaderBinding.class, 87450);
    if (proxy.isSupported) {
        return (ItemMyCreationMonthHeaderBinding) proxy.result;
    }
        {
    // Detached inflation returns the TextView itself, which addView attaches to parent when
    // requested; parent must then be non-null.
    View root = inflater.inflate(R.layout.item_my_creation_month_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
      }
  }

  @NonNull
  public static ItemMyCreationMonthHeaderBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ItemMyCreationMonthHeaderBinding.class, 87451);
    if (proxy.isSupported) {
        return (ItemMyCreationMonthHeaderBinding) proxy.result;
    }
        {
    // With no children to search, the only check is on rootView itself; a null argument fails here
    // with the parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is also the title view.
    return new ItemMyCreationMonthHeaderBinding((TextView) rootView, (TextView) rootView);
      }
  }
}
