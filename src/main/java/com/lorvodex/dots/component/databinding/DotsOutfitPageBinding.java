/*
 * Holds typed references to every view of the dots_outfit_page layout, including a nested
 * DotsOutfitInputBinding built from the child with id input. inflate builds the tree, optionally
 * attaches it, and passes the root to bind. bind checks thirty-four ids in a fixed order and
 * either returns a complete instance or throws, naming the first id it could not find. Each public
 * method first hands its call to PatchProxy and returns the proxy's result instead of its own
 * whenever isSupported is set.
 */
package com.lorvodex.dots.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvodex.dots.component.R;
import com.lorvodex.dots.component.outfit.element.hero.OutfitHeroPager;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * All fields are final and set once in the constructor. input is a binding object rather than a
 * view, so its children are reached as input.add, input.draft and so on, and its root through
 * input.getRoot().
 */
public class DotsOutfitPageBinding implements ViewBinding {
  /**
   * bind casts the view it receives to FrameLayout at the very end, so the page layout's root must
   * be a FrameLayout.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final SimpleDraweeView backBackdrop;

  @NonNull
  public final FrameLayout backContainer;

  @NonNull
  public final View backShadow;

  @NonNull
  public final TextView emptyHint;

  @NonNull
  public final RecyclerView fixedMore;

  @NonNull
  public final OutfitHeroPager heroContainer;

  @NonNull
  public final FrameLayout historyContainer;

  @NonNull
  public final RecyclerView historyList;

  @NonNull
  public final View historyOutside;

  @NonNull
  public final LinearLayout historyRow;

  /**
   * Created by DotsOutfitInputBinding.bind inside this class's bind, so it wraps a subtree of this
   * binding's own view tree.
   */
  @NonNull
  public final DotsOutfitInputBinding input;

  @NonNull
  public final View inputNavigationBackground;

  @NonNull
  public final FrameLayout inputSlot;

  @NonNull
  public final ImageButton more;

  @NonNull
  public final SimpleDraweeView moreBackdrop;

  @NonNull
  public final FrameLayout moreContainer;

  @NonNull
  public final View moreShadow;

  @NonNull
  public final ImageView pageErrorAvatar;

  @NonNull
  public final LinearLayout pageErrorContent;

  @NonNull
  public final ImageView pageErrorRetryIcon;

  @NonNull
  public final LinearLayout pageErrorRetryRow;

  @NonNull
  public final TextView pageErrorText;

  @NonNull
  public final ProgressBar pageLoadProgress;

  @NonNull
  public final FrameLayout pageLoadState;

  @NonNull
  public final LinearLayout reportTip;

  @NonNull
  public final ImageView reportTipArrow;

  @NonNull
  public final TextView reportTipText;

  @NonNull
  public final ImageButton share;

  @NonNull
  public final SimpleDraweeView shareBackdrop;

  @NonNull
  public final FrameLayout shareContainer;

  @NonNull
  public final View shareShadow;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout toolbar;

  /**
   * Stores the references without checks. bind calls it only once every lookup, including the
   * nested input bind, has succeeded.
   */
  public DotsOutfitPageBinding(@NonNull FrameLayout rootView, @NonNull ImageButton back,
      @NonNull SimpleDraweeView backBackdrop, @NonNull FrameLayout backContainer,
      @NonNull View backShadow, @NonNull TextView emptyHint, @NonNull RecyclerView fixedMore,
      @NonNull OutfitHeroPager heroContainer, @NonNull FrameLayout historyContainer,
      @NonNull RecyclerView historyList, @NonNull View historyOutside,
      @NonNull LinearLayout historyRow, @NonNull DotsOutfitInputBinding input,
      @NonNull View inputNavigationBackground, @NonNull FrameLayout inputSlot,
      @NonNull ImageButton more, @NonNull SimpleDraweeView moreBackdrop,
      @NonNull FrameLayout moreContainer, @NonNull View moreShadow,
      @NonNull ImageView pageErrorAvatar, @NonNull LinearLayout pageErrorContent,
      @NonNull ImageView pageErrorRetryIcon, @NonNull LinearLayout pageErrorRetryRow,
      @NonNull TextView pageErrorText, @NonNull ProgressBar pageLoadProgress,
      @NonNull FrameLayout pageLoadState, @NonNull LinearLayout reportTip,
      @NonNull ImageView reportTipArrow, @NonNull TextView reportTipText,
      @NonNull ImageButton share, @NonNull SimpleDraweeView shareBackdrop,
      @NonNull FrameLayout shareContainer, @NonNull View shareShadow, @NonNull TextView title,
      @NonNull LinearLayout toolbar) {
    this.rootView = rootView;
    this.back = back;
    this.backBackdrop = backBackdrop;
    this.backContainer = backContainer;
    this.backShadow = backShadow;
    this.emptyHint = emptyHint;
    this.fixedMore = fixedMore;
    this.heroContainer = heroContainer;
    this.historyContainer = historyContainer;
    this.historyList = historyList;
    this.historyOutside = historyOutside;
    this.historyRow = historyRow;
    this.input = input;
    this.inputNavigationBackground = inputNavigationBackground;
    this.inputSlot = inputSlot;
    this.more = more;
    this.moreBackdrop = moreBackdrop;
    this.moreContainer = moreContainer;
    this.moreShadow = moreShadow;
    this.pageErrorAvatar = pageErrorAvatar;
    this.pageErrorContent = pageErrorContent;
    this.pageErrorRetryIcon = pageErrorRetryIcon;
    this.pageErrorRetryRow = pageErrorRetryRow;
    this.pageErrorText = pageErrorText;
    this.pageLoadProgress = pageLoadProgress;
    this.pageLoadState = pageLoadState;
    this.reportTip = reportTip;
    this.reportTipArrow = reportTipArrow;
    this.reportTipText = reportTipText;
    this.share = share;
    this.shareBackdrop = shareBackdrop;
    this.shareContainer = shareContainer;
    this.shareShadow = shareShadow;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // A supported proxy result is cast to FrameLayout and returned in place of rootView.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DotsOutfitPageBinding.class, 100165);
    if (proxyResult.isSupported) {
      return (FrameLayout) proxyResult.result;
    }
    return rootView;
  }

  /**
   * parent is passed so the inflater can build layout params for the root. attachToParent is still
   * passed as false, because inflate would otherwise return parent rather than the page's own
   * root, which bind needs.
   */
  @NonNull
  public static DotsOutfitPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The boolean is boxed to travel with the other proxy arguments; a supported result skips
    // inflation and binding altogether.
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        DotsOutfitPageBinding.class, 100167);
    if (proxyResult.isSupported) {
      return (DotsOutfitPageBinding) proxyResult.result;
    }
    View root = inflater.inflate(R.layout.dots_outfit_page, parent, false);
    // addView is called on parent here, so attaching requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Either all thirty-four lookups pass and a full instance is returned, or the method throws; no
   * field is ever left null.
   */
  @NonNull
  public static DotsOutfitPageBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, DotsOutfitPageBinding.class, 100169);
    if (proxyResult.isSupported) {
      return (DotsOutfitPageBinding) proxyResult.result;
    }
    // Leaves the block with the id of the first missing view.
    int id;
    // id is assigned before each lookup, so a break leaves it naming the view that was missing.
    // For example, if both empty_hint and title are absent, the message names empty_hint because
    // it is checked earlier.
    missingId: {
      id = R.id.back;
      // findChildViewById searches rootView's descendants. Its generic result is cast to the
      // declared type at this assignment, so a view with this id of the wrong class throws
      // ClassCastException rather than taking the missing-view path.
      ImageButton back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.back_backdrop;
      SimpleDraweeView backBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (backBackdrop == null) {
        break missingId;
      }

      id = R.id.back_container;
      FrameLayout backContainer = ViewBindings.findChildViewById(rootView, id);
      if (backContainer == null) {
        break missingId;
      }

      id = R.id.back_shadow;
      View backShadow = ViewBindings.findChildViewById(rootView, id);
      if (backShadow == null) {
        break missingId;
      }

      id = R.id.empty_hint;
      TextView emptyHint = ViewBindings.findChildViewById(rootView, id);
      if (emptyHint == null) {
        break missingId;
      }

      id = R.id.fixed_more;
      RecyclerView fixedMore = ViewBindings.findChildViewById(rootView, id);
      if (fixedMore == null) {
        break missingId;
      }

      id = R.id.hero_container;
      OutfitHeroPager heroContainer = ViewBindings.findChildViewById(rootView, id);
      if (heroContainer == null) {
        break missingId;
      }

      id = R.id.history_container;
      FrameLayout historyContainer = ViewBindings.findChildViewById(rootView, id);
      if (historyContainer == null) {
        break missingId;
      }

      id = R.id.history_list;
      RecyclerView historyList = ViewBindings.findChildViewById(rootView, id);
      if (historyList == null) {
        break missingId;
      }

      id = R.id.history_outside;
      View historyOutside = ViewBindings.findChildViewById(rootView, id);
      if (historyOutside == null) {
        break missingId;
      }

      id = R.id.history_row;
      LinearLayout historyRow = ViewBindings.findChildViewById(rootView, id);
      if (historyRow == null) {
        break missingId;
      }

      id = R.id.input;
      // Fetched as a plain View because the nested binding, not this class, knows the types of the
      // input's children.
      View inputView = ViewBindings.findChildViewById(rootView, id);
      if (inputView == null) {
        break missingId;
      }
      // The nested bind runs its own lookups and throws its own NullPointerException naming an
      // inner id such as add or draft. That exception leaves this method directly, skipping the
      // missingId handler, and none of the lookups below run.
      DotsOutfitInputBinding input = DotsOutfitInputBinding.bind(inputView);

      // id only moves on after the nested bind has returned, so any later break still reports the
      // right id.
      id = R.id.input_navigation_background;
      View inputNavigationBackground = ViewBindings.findChildViewById(rootView, id);
      if (inputNavigationBackground == null) {
        break missingId;
      }

      id = R.id.input_slot;
      FrameLayout inputSlot = ViewBindings.findChildViewById(rootView, id);
      if (inputSlot == null) {
        break missingId;
      }

      id = R.id.more;
      ImageButton more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.more_backdrop;
      SimpleDraweeView moreBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (moreBackdrop == null) {
        break missingId;
      }

      id = R.id.more_container;
      FrameLayout moreContainer = ViewBindings.findChildViewById(rootView, id);
      if (moreContainer == null) {
        break missingId;
      }

      id = R.id.more_shadow;
      View moreShadow = ViewBindings.findChildViewById(rootView, id);
      if (moreShadow == null) {
        break missingId;
      }

      id = R.id.page_error_avatar;
      ImageView pageErrorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (pageErrorAvatar == null) {
        break missingId;
      }

      id = R.id.page_error_content;
      LinearLayout pageErrorContent = ViewBindings.findChildViewById(rootView, id);
      if (pageErrorContent == null) {
        break missingId;
      }

      id = R.id.page_error_retry_icon;
      ImageView pageErrorRetryIcon = ViewBindings.findChildViewById(rootView, id);
      if (pageErrorRetryIcon == null) {
        break missingId;
      }

      id = R.id.page_error_retry_row;
      LinearLayout pageErrorRetryRow = ViewBindings.findChildViewById(rootView, id);
      if (pageErrorRetryRow == null) {
        break missingId;
      }

      id = R.id.page_error_text;
      TextView pageErrorText = ViewBindings.findChildViewById(rootView, id);
      if (pageErrorText == null) {
        break missingId;
      }

      id = R.id.page_load_progress;
      ProgressBar pageLoadProgress = ViewBindings.findChildViewById(rootView, id);
      if (pageLoadProgress == null) {
        break missingId;
      }

      id = R.id.page_load_state;
      FrameLayout pageLoadState = ViewBindings.findChildViewById(rootView, id);
      if (pageLoadState == null) {
        break missingId;
      }

      id = R.id.report_tip;
      LinearLayout reportTip = ViewBindings.findChildViewById(rootView, id);
      if (reportTip == null) {
        break missingId;
      }

      id = R.id.report_tip_arrow;
      ImageView reportTipArrow = ViewBindings.findChildViewById(rootView, id);
      if (reportTipArrow == null) {
        break missingId;
      }

      id = R.id.report_tip_text;
      TextView reportTipText = ViewBindings.findChildViewById(rootView, id);
      if (reportTipText == null) {
        break missingId;
      }

      id = R.id.share;
      ImageButton share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.share_backdrop;
      SimpleDraweeView shareBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (shareBackdrop == null) {
        break missingId;
      }

      id = R.id.share_container;
      FrameLayout shareContainer = ViewBindings.findChildViewById(rootView, id);
      if (shareContainer == null) {
        break missingId;
      }

      id = R.id.share_shadow;
      View shareShadow = ViewBindings.findChildViewById(rootView, id);
      if (shareShadow == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded.
      return new DotsOutfitPageBinding((FrameLayout) rootView, back, backBackdrop, backContainer,
          backShadow, emptyHint, fixedMore, heroContainer, historyContainer, historyList, historyOutside,
          historyRow, input, inputNavigationBackground, inputSlot, more, moreBackdrop, moreContainer,
          moreShadow, pageErrorAvatar, pageErrorContent, pageErrorRetryIcon, pageErrorRetryRow,
          pageErrorText, pageLoadProgress, pageLoadState, reportTip, reportTipArrow, reportTipText,
          share, shareBackdrop, shareContainer, shareShadow, title, toolbar);
    }
    // Only reachable through a break, so id names the first missing view; getResourceName turns it
    // into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals the missing view as a NullPointerException whose message carries that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
