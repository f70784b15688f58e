/*
 * Binds the item_merge_history_view layout: a RelativeLayout with two image containers, layered
 * images, card views, and two included blocks that are themselves wrapped in
 * LayoutHistoryTopLeftInfoBinding. inflate builds the tree and hands its root to bind. bind looks
 * up twelve children in a fixed order, turning the two included views into nested bindings as it
 * reaches them, then constructs this binding; the first missing id aborts with a
 * NullPointerException naming it. getRoot returns the RelativeLayout, and all three methods defer
 * to a supported PatchProxy result before doing their own work.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemMergeHistoryViewBinding implements ViewBinding {
@NonNull
    public final RelativeLayout root;

  @NonNull
    public final ImageView backgroundImage;

  @NonNull
    public final GlideImageView bottomImage;

  @NonNull
    public final CardView bottomImageCardView;

  @NonNull
    public final ImageView frontImage;

  /**
   * Both this and imageUnNormalContainer are required; bind fails if either is absent from the
   * layout, regardless of visibility.
   */
  @NonNull
    public final RelativeLayout imageNormalContainer;

  @NonNull
    public final RelativeLayout imageUnNormalContainer;

  @NonNull
    public final GlideImageView middleImage;

  @NonNull
    public final CardView middleImageCardView;

  /**
   * Holds a nested binding, not a raw view: bind passes the child found under topLeftLayout to
   * LayoutHistoryTopLeftInfoBinding.bind and stores what it returns.
   */
  @NonNull
    public final LayoutHistoryTopLeftInfoBinding topLeftLayout;

  @NonNull
    public final GlideImageView unNormalImage;

  @NonNull
    public final CardView unNormalImageCardView;

  /**
   * Same binding type as topLeftLayout but built from a separate included view, so the two share a
   * class, not view instances.
   */
  @NonNull
    public final LayoutHistoryTopLeftInfoBinding unNormalTextLayout;

  public ItemMergeHistoryViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull GlideImageView bottomImage,
      @NonNull CardView bottomImageCardView, @NonNull ImageView frontImage,
      @NonNull RelativeLayout imageNormalContainer,
      @NonNull RelativeLayout imageUnNormalContainer, @NonNull GlideImageView middleImage,
      @NonNull CardView middleImageCardView,
      @NonNull LayoutHistoryTopLeftInfoBinding topLeftLayout,
      @NonNull GlideImageView unNormalImage, @NonNull CardView unNormalImageCardView,
      @NonNull LayoutHistoryTopLeftInfoBinding unNormalTextLayout) {
    this.root = rootView;
    this.backgroundImage = backgroundImage;
    this.bottomImage = bottomImage;
    this.bottomImageCardView = bottomImageCardView;
    this.frontImage = frontImage;
    this.imageNormalContainer = imageNormalContainer;
    this.imageUnNormalContainer = imageUnNormalContainer;
    this.middleImage = middleImage;
    this.middleImageCardView = middleImageCardView;
    this.topLeftLayout = topLeftLayout;
    this.unNormalImage = unNormalImage;
    this.unNormalImageCardView = unNormalImageCardView;
    this.unNormalTextLayout = unNormalTextLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, ItemMergeHistoryViewBinding.class, 87906);
    if (proxy.isSupported) {
        return (RelativeLayout) proxy.result;
    }
        {
      return root;
    }
  }

  @NonNull
  public static ItemMergeHistoryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ItemMergeHistoryViewBinding.class, 87908);
    if (proxy.isSupported) {
        return (ItemMergeHistoryViewBinding) proxy.result;
    }
        {
    // The layout root must come back unattached so bind can cast it to RelativeLayout; parent, if
    // given, only shapes its layout params until addView runs.
    View root = inflater.inflate(R.layout.item_merge_history_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
      }
  }

  @NonNull
  public static ItemMergeHistoryViewBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ItemMergeHistoryViewBinding.class, 87909);
    if (proxy.isSupported) {
        return (ItemMergeHistoryViewBinding) proxy.result;
    }
        {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups follow field order, and the first null sets the reported id; for example, with
    // frontImage missing, the fourth lookup fails and the message names frontImage.
    missingId: {
          id = R.id.backgroundImage;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

          id = R.id.bottomImage;
      GlideImageView bottomImage = ViewBindings.findChildViewById(rootView, id);
      if (bottomImage == null) {
        break missingId;
      }

          id = R.id.bottomImageCardView;
      CardView bottomImageCardView = ViewBindings.findChildViewById(rootView, id);
      if (bottomImageCardView == null) {
        break missingId;
      }

          id = R.id.frontImage;
      ImageView frontImage = ViewBindings.findChildViewById(rootView, id);
      if (frontImage == null) {
        break missingId;
      }

          id = R.id.imageNormalContainer;
      RelativeLayout imageNormalContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageNormalContainer == null) {
        break missingId;
      }

          id = R.id.imageUnNormalContainer;
      RelativeLayout imageUnNormalContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageUnNormalContainer == null) {
        break missingId;
      }

          id = R.id.middleImage;
      GlideImageView middleImage = ViewBindings.findChildViewById(rootView, id);
      if (middleImage == null) {
        break missingId;
      }

          id = R.id.middleImageCardView;
      CardView middleImageCardView = ViewBindings.findChildViewById(rootView, id);
      if (middleImageCardView == null) {
        break missingId;
      }

          id = R.id.topLeftLayout;
      // Found as a plain View because the included layout is wrapped by its own binding class
      // rather than held as a widget type.
      View topLeftLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLeftLayout == null) {
        break missingId;
      }
      // This nested bind runs before unNormalImage and later ids are checked, so an error raised
      // inside it surfaces ahead of any later missing view.
      LayoutHistoryTopLeftInfoBinding binding_topLeftLayout = LayoutHistoryTopLeftInfoBinding.bind(topLeftLayout);

          id = R.id.unNormalImage;
      GlideImageView unNormalImage = ViewBindings.findChildViewById(rootView, id);
      if (unNormalImage == null) {
        break missingId;
      }

          id = R.id.unNormalImageCardView;
      CardView unNormalImageCardView = ViewBindings.findChildViewById(rootView, id);
      if (unNormalImageCardView == null) {
        break missingId;
      }

          id = R.id.unNormalTextLayout;
      View unNormalTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (unNormalTextLayout == null) {
        break missingId;
      }
      // A second nested binding, made from the child under unNormalTextLayout; it is separate from
      // binding_topLeftLayout.
      LayoutHistoryTopLeftInfoBinding binding_unNormalTextLayout = LayoutHistoryTopLeftInfoBinding.bind(unNormalTextLayout);

      // All twelve children are resolved here; the two nested bindings replace their raw views as
      // constructor arguments.
      return new ItemMergeHistoryViewBinding((RelativeLayout) rootView, backgroundImage, bottomImage,
          bottomImageCardView, frontImage, imageNormalContainer, imageUnNormalContainer, middleImage,
          middleImageCardView, binding_topLeftLayout, unNormalImage, unNormalImageCardView,
          binding_unNormalTextLayout);
    }
    // id still holds the last id assigned in the block, which is the one whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
}
