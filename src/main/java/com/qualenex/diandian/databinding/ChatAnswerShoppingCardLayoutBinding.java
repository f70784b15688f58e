/*
 * Wraps an inflated chat_answer_shopping_card_layout tree in an object whose final fields hold the
 * root ConstraintLayout and four children found by id. inflate builds the tree from the layout
 * resource, attaches it to a parent if asked, and passes it to bind. bind looks up each child and
 * throws, naming the resource of the first one it cannot find. getRoot, inflate and bind each
 * first ask PatchProxy for a replacement result and return it when it is supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.qualenex.diandian.view.ShoppingMultiColumnCardListView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ChatAnswerShoppingCardLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final GlideImageView selectImage;

  @NonNull
  public final ShoppingMultiColumnCardListView cardList;

  @NonNull
  public final TextView exploreMoreText;

  /**
   * Stores the views as given, with no checks; bind is the path that confirms each one exists
   * before calling this.
   */
  public ChatAnswerShoppingCardLayoutBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout cl_content, @NonNull GlideImageView giv_select,
      @NonNull ShoppingMultiColumnCardListView shopping_card_list,
      @NonNull TextView tv_explore_more) {
    this.rootLayout = rootLayout;
    this.contentLayout = cl_content;
    this.selectImage = giv_select;
    this.cardList = shopping_card_list;
    this.exploreMoreText = tv_explore_more;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // When the PatchProxy result reports isSupported, its cast result is returned and rootLayout
    // is never read.
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, ChatAnswerShoppingCardLayoutBinding.class, 87736);
    if (proxy.isSupported) {
      return (ConstraintLayout) proxy.result;
    }
    // rootLayout is the same object that was passed to bind as rootView.
    return rootLayout;
  }

  @NonNull
  public static ChatAnswerShoppingCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ChatAnswerShoppingCardLayoutBinding.class, 87738);
    if (proxy.isSupported) {
      return (ChatAnswerShoppingCardLayoutBinding) proxy.result;
    }
    // The tree is inflated against parent with attachToRoot false, so the root gets layout params
    // generated from parent without being added to it; the addView below does the attaching.
    View root = inflater.inflate(R.layout.chat_answer_shopping_card_layout, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAnswerShoppingCardLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ChatAnswerShoppingCardLayoutBinding.class, 87739);
    if (proxy.isSupported) {
      return (ChatAnswerShoppingCardLayoutBinding) proxy.result;
    }
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it still names the view that was not found;
      // lookups run in this order, so only the first missing child is reported.
      id = R.id.cl_content;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.giv_select;
      GlideImageView givSelect = ViewBindings.findChildViewById(rootView, id);
      if (givSelect == null) {
        break missingId;
      }

      id = R.id.shopping_card_list;
      ShoppingMultiColumnCardListView shoppingCardList = ViewBindings.findChildViewById(rootView, id);
      if (shoppingCardList == null) {
        break missingId;
      }

      id = R.id.tv_explore_more;
      TextView tvExploreMore = ViewBindings.findChildViewById(rootView, id);
      if (tvExploreMore == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all four children were found; a root
      // of another type throws ClassCastException at this point.
      return new ChatAnswerShoppingCardLayoutBinding((ConstraintLayout) rootView, clContent,
          givSelect, shoppingCardList, tvExploreMore);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so a missing
    // giv_select is reported by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
