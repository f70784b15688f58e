/*
 * Wraps a layout whose root is itself the only view of interest: a single TextView, exposed both
 * as rootView and as text. inflate builds R.layout.item_skill_sug_chip and passes its root to
 * bind. Each public method returns a PatchProxy result instead of its own when that result is
 * marked supported.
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

public class ItemSkillSugChipBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView text;

  public ItemSkillSugChipBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(this,  ItemSkillSugChipBinding.class, 88705);
    if (patchProxyResult.isSupported) return (TextView) patchProxyResult.result;
    return rootView;
  }

  @NonNull
  public static ItemSkillSugChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy3Para(inflater,parent,new Boolean(attachToParent), null, ItemSkillSugChipBinding.class, 88707);
    if (patchProxyResult.isSupported) return (ItemSkillSugChipBinding) patchProxyResult.result;
    // With false, the returned view is the TextView root rather than parent, so the cast in bind
    // can succeed.
    View root = inflater.inflate(R.layout.item_skill_sug_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSkillSugChipBinding bind(@NonNull View rootView) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(rootView, null, ItemSkillSugChipBinding.class, 88708);
    if (patchProxyResult.isSupported) return (ItemSkillSugChipBinding) patchProxyResult.result;
    // The null check throws with the message rootView. There are no child lookups, so no
    // missing-id message can occur.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text and rootView are the same object. A root that is not a TextView fails here with
    // ClassCastException.
    TextView text = (TextView) rootView;

    return new ItemSkillSugChipBinding((TextView) rootView, text);
  }
}
