/*
 * Holds typed references to 28 child views of the item_chat_answer_checkout_card layout, whose
 * root is a ShadowLayout. inflate creates the tree and passes its root to bind. bind looks up all
 * 28 children by id, stopping at the first absent one to throw with its resource name. Otherwise
 * it hands the root and children to the constructor in one fixed order, where the final fields are
 * set once. getRoot, inflate and bind each consult PatchProxy first and return its result instead
 * of running their own bodies whenever it reports isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lihang.ShadowLayout;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class ItemChatAnswerCheckoutCardBinding implements ViewBinding {
    @NonNull
    public final ShadowLayout rootLayout;

    /**
     * A TextView found under btnConfirm. Field names here often reorder or expand the id, so trace
     * a view from the layout by its id rather than by its field name.
     */
    @NonNull
    public final TextView confirmButton;
    @NonNull
    public final RoundConstraintLayout cardContainer;
    /**
     * Typed as a plain View from dividerDisclaimer, so only View methods are available on it
     * without a cast.
     */
    @NonNull
    public final View disclaimerDivider;
    @NonNull
    public final ImageView addressArrow;
    /**
     * Three views share the DisclaimerToggle stem: this ImageView from ivDisclaimerToggle, the
     * LinearLayout disclaimerToggle from llDisclaimerToggle, and the TextView disclaimerToggleText
     * from tvDisclaimerToggle.
     */
    @NonNull
    public final ImageView disclaimerToggleIcon;
    @NonNull
    public final ImageView paymentArrow;
    /**
     * The only GlideImageView here; the other four iv-prefixed views are plain ImageView.
     */
    @NonNull
    public final GlideImageView paymentIcon;
    @NonNull
    public final ImageView priceArrow;
    /**
     * Nine LinearLayout fields follow, each bound from an ll-prefixed id. Some only drop the
     * prefix, as llPriceSummary becomes priceSummary, while others also add Section, as llAddress
     * becomes addressSection and llPayment becomes paymentSection.
     */
    @NonNull
    public final LinearLayout addressSection;
    @NonNull
    public final LinearLayout disclaimerCollapsed;
    @NonNull
    public final LinearLayout disclaimerExpanded;
    @NonNull
    public final LinearLayout disclaimerSection;
    @NonNull
    public final LinearLayout disclaimerToggle;
    @NonNull
    public final LinearLayout paymentSection;
    @NonNull
    public final LinearLayout priceSummary;
    @NonNull
    public final LinearLayout skuList;
    @NonNull
    public final LinearLayout summarySection;
    /**
     * Eleven TextView fields follow from tv-prefixed ids, and confirmButton above makes twelve
     * TextViews in all. Some names add a Text suffix, as tvAddress becomes addressText, and others
     * do not, as tvAddressContact becomes addressContact; tvExpandBtn becomes expandButton.
     */
    @NonNull
    public final TextView addressText;
    @NonNull
    public final TextView addressContact;
    @NonNull
    public final TextView disclaimerText;
    @NonNull
    public final TextView disclaimerCollapsedText;
    @NonNull
    public final TextView disclaimerToggleText;
    @NonNull
    public final TextView expandButton;
    @NonNull
    public final TextView failReason;
    @NonNull
    public final TextView originalPrice;
    @NonNull
    public final TextView paymentText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView totalPrice;

    /**
     * Assigns 29 views by position without checks. Twelve parameters are TextView and nine are
     * LinearLayout, so two swapped arguments of the same type compile and silently bind the wrong
     * view. bind is the only shown caller and sets that order.
     */
    public ItemChatAnswerCheckoutCardBinding(@NonNull ShadowLayout rootLayout, @NonNull TextView confirmButton, @NonNull RoundConstraintLayout cardContainer, @NonNull View disclaimerDivider, @NonNull ImageView addressArrow, @NonNull ImageView disclaimerToggleIcon, @NonNull ImageView paymentArrow, @NonNull GlideImageView paymentIcon, @NonNull ImageView priceArrow, @NonNull LinearLayout addressSection, @NonNull LinearLayout disclaimerCollapsed, @NonNull LinearLayout disclaimerExpanded, @NonNull LinearLayout disclaimerSection, @NonNull LinearLayout disclaimerToggle, @NonNull LinearLayout paymentSection, @NonNull LinearLayout priceSummary, @NonNull LinearLayout skuList, @NonNull LinearLayout summarySection, @NonNull TextView addressText, @NonNull TextView addressContact, @NonNull TextView disclaimerText, @NonNull TextView disclaimerCollapsedText, @NonNull TextView disclaimerToggleText, @NonNull TextView expandButton, @NonNull TextView failReason, @NonNull TextView originalPrice, @NonNull TextView paymentText, @NonNull TextView titleText, @NonNull TextView totalPrice) {
        this.rootLayout = rootLayout;
        this.confirmButton = confirmButton;
        this.cardContainer = cardContainer;
        this.disclaimerDivider = disclaimerDivider;
        this.addressArrow = addressArrow;
        this.disclaimerToggleIcon = disclaimerToggleIcon;
        this.paymentArrow = paymentArrow;
        this.paymentIcon = paymentIcon;
        this.priceArrow = priceArrow;
        this.addressSection = addressSection;
        this.disclaimerCollapsed = disclaimerCollapsed;
        this.disclaimerExpanded = disclaimerExpanded;
        this.disclaimerSection = disclaimerSection;
        this.disclaimerToggle = disclaimerToggle;
        this.paymentSection = paymentSection;
        this.priceSummary = priceSummary;
        this.skuList = skuList;
        this.summarySection = summarySection;
        this.addressText = addressText;
        this.addressContact = addressContact;
        this.disclaimerText = disclaimerText;
        this.disclaimerCollapsedText = disclaimerCollapsedText;
        this.disclaimerToggleText = disclaimerToggleText;
        this.expandButton = expandButton;
        this.failReason = failReason;
        this.originalPrice = originalPrice;
        this.paymentText = paymentText;
        this.titleText = titleText;
        this.totalPrice = totalPrice;
    }

    @Override
    @NonNull
    public ShadowLayout getRoot() {
        // The proxy is called with this instance and an integer key. When isSupported is set, its
        // value is cast to ShadowLayout and returned; otherwise the stored root is returned.
        PatchProxyResult result = PatchProxy.proxy0Para(this, ItemChatAnswerCheckoutCardBinding.class, 87565);
        if (result.isSupported) {
            return (ShadowLayout) result.result;
        }
        return rootLayout;
    }

    @NonNull
    public static ItemChatAnswerCheckoutCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, Boolean.valueOf(attachToParent), null, ItemChatAnswerCheckoutCardBinding.class, 87567);
        if (result.isSupported) {
            return (ItemChatAnswerCheckoutCardBinding) result.result;
        }

        View root;
        // attachToRoot false keeps the returned view as the layout root, which bind then casts to
        // ShadowLayout. parent only contributes layout params here and is added to below solely
        // when asked.
        root = inflater.inflate(R.layout.item_chat_answer_checkout_card, parent, false);
        // Requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemChatAnswerCheckoutCardBinding bind(@NonNull View rootView) {
        PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ItemChatAnswerCheckoutCardBinding.class, 87568);
        if (result.isSupported) {
            return (ItemChatAnswerCheckoutCardBinding) result.result;
        }

        // Each lookup records its id first, so a missing child can be reported by name.
        int id;
        missingId: {
            // Lookups run in alphabetical order of id name, grouped by the prefixes btn, card,
            // divider, iv, ll and tv. If llPayment and tvTitle are both absent, the break comes at
            // llPayment and the message names only that id. The second missing view is reported
            // only after the first is restored.
            id = R.id.btnConfirm;
            TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.cardContainer;
            // findChildViewById returns its generic type, so a view found under this id with
            // another class fails the assignment with ClassCastException rather than producing the
            // missing-view message.
            RoundConstraintLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
            if (cardContainer == null) {
                break missingId;
            }

            id = R.id.dividerDisclaimer;
            View disclaimerDivider = ViewBindings.findChildViewById(rootView, id);
            if (disclaimerDivider == null) {
                break missingId;
            }

            id = R.id.ivAddressArrow;
            ImageView addressArrow = ViewBindings.findChildViewById(rootView, id);
            if (addressArrow == null) {
                break missingId;
            }

            id = R.id.ivDisclaimerToggle;
            ImageView disclaimerToggleIcon = ViewBindings.findChildViewById(rootView, id);
            if (disclaimerToggleIcon == null) {
                break missingId;
            }

            id = R.id.ivPaymentArrow;
            ImageView paymentArrow = ViewBindings.findChildViewById(rootView, id);
            if (paymentArrow == null) {
                break missingId;
            }

            id = R.id.ivPaymentIcon;
            // The view under ivPaymentIcon must be a GlideImageView or a subclass; a plain
            // ImageView there would fail the implicit cast.
            GlideImageView paymentIcon = ViewBindings.findChildViewById(rootView, id);
            if (paymentIcon == null) {
                break missingId;
            }

            id = R.id.ivPriceArrow;
            ImageView priceArrow = ViewBindings.findChildViewById(rootView, id);
            if (priceArrow == null) {
                break missingId;
            }

            id = R.id.llAddress;
            LinearLayout addressSection = ViewBindings.findChildViewById(rootView, id);
            if (addressSection == null) {
                break missingId;
            }

            id = R.id.llDisclaimerCollapsed;
            LinearLayout disclaimerCollapsed = ViewBindings.findChildViewById(rootView, id);
            if (disclaimerCollapsed == null) {
                break missingId;
            }

            id = R.id.llDisclaimerExpanded;
            LinearLayout disclaimerExpanded = ViewBindings.findChildViewById(rootView, id);
            if (disclaimerExpanded == null) {
                break missingId;
            }

            id = R.id.llDisclaimerSection;
            LinearLayout disclaimerSection = ViewBindings.findChildViewById(rootView, id);
            if (disclaimerSection == null) {
                break missingId;
            }

            id = R.id.llDisclaimerToggle;
            LinearLayout disclaimerToggle = ViewBindings.findChildViewById(rootView, id);
            if (disclaimerToggle == null) {
                break missingId;
            }

            id = R.id.llPayment;
            LinearLayout paymentSection = ViewBindings.findChildViewById(rootView, id);
            if (paymentSection == null) {
                break missingId;
            }

            id = R.id.llPriceSummary;
            LinearLayout priceSummary = ViewBindings.findChildViewById(rootView, id);
            if (priceSummary == null) {
                break missingId;
            }

            id = R.id.llSkuList;
            LinearLayout skuList = ViewBindings.findChildViewById(rootView, id);
            if (skuList == null) {
                break missingId;
            }

            id = R.id.llSummary;
            LinearLayout summarySection = ViewBindings.findChildViewById(rootView, id);
            if (summarySection == null) {
                break missingId;
            }

            id = R.id.tvAddress;
            TextView addressText = ViewBindings.findChildViewById(rootView, id);
            if (addressText == null) {
                break missingId;
            }

            id = R.id.tvAddressContact;
            TextView addressContact = ViewBindings.findChildViewById(rootView, id);
            if (addressContact == null) {
                break missingId;
            }

            id = R.id.tvDisclaimer;
            TextView disclaimerText = ViewBindings.findChildViewById(rootView, id);
            if (disclaimerText == null) {
                break missingId;
            }

            id = R.id.tvDisclaimerCollapsed;
            TextView disclaimerCollapsedText = ViewBindings.findChildViewById(rootView, id);
            if (disclaimerCollapsedText == null) {
                break missingId;
            }

            id = R.id.tvDisclaimerToggle;
            TextView disclaimerToggleText = ViewBindings.findChildViewById(rootView, id);
            if (disclaimerToggleText == null) {
                break missingId;
            }

            id = R.id.tvExpandBtn;
            TextView expandButton = ViewBindings.findChildViewById(rootView, id);
            if (expandButton == null) {
                break missingId;
            }

            id = R.id.tvFailReason;
            TextView failReason = ViewBindings.findChildViewById(rootView, id);
            if (failReason == null) {
                break missingId;
            }

            id = R.id.tvOriginalPrice;
            TextView originalPrice = ViewBindings.findChildViewById(rootView, id);
            if (originalPrice == null) {
                break missingId;
            }

            id = R.id.tvPayment;
            TextView paymentText = ViewBindings.findChildViewById(rootView, id);
            if (paymentText == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // tvTotalPrice is the last lookup, so reaching the constructor below means every one
            // of the 28 ids resolved to a view.
            id = R.id.tvTotalPrice;
            TextView totalPrice = ViewBindings.findChildViewById(rootView, id);
            if (totalPrice == null) {
                break missingId;
            }

            // Arguments must follow the constructor's parameter order exactly. If rootView is not
            // a ShadowLayout, the cast throws ClassCastException even though all 28 lookups
            // succeeded.
            return new ItemChatAnswerCheckoutCardBinding((ShadowLayout) rootView, confirmButton, cardContainer, disclaimerDivider, addressArrow, disclaimerToggleIcon, paymentArrow, paymentIcon, priceArrow, addressSection, disclaimerCollapsed, disclaimerExpanded, disclaimerSection, disclaimerToggle, paymentSection, priceSummary, skuList, summarySection, addressText, addressContact, disclaimerText, disclaimerCollapsedText, disclaimerToggleText, expandButton, failReason, originalPrice, paymentText, titleText, totalPrice);
        }
        // Reached only by a break, so id still holds the first failing lookup. getResourceName
        // renders it as package:type/entry, for example ending in id/llPayment, and the failure
        // surfaces as an unchecked NullPointerException.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
