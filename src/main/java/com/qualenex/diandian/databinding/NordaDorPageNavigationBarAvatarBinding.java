/*
 * Binds a LinearLayout root holding an avatar ImageView and a TextTokenCustomView title. inflate
 * builds the tree from its layout resource, optionally adds it to a parent, and hands it to bind.
 * bind resolves both children by id or throws, naming the first one not found. Every public method
 * lets PatchProxy answer first and uses its result when the call is reported as supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView;

public class NordaDorPageNavigationBarAvatarBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    /**
     * Stores the three references as given; nothing here checks them for null, so any caller other
     * than bind must supply views it has already found.
     */
    public NordaDorPageNavigationBarAvatarBinding(@NonNull LinearLayout root, @NonNull ImageView avatarIcon,
                                                    @NonNull TextTokenCustomView avatarTitle) {
        this.root = root;

        this.avatarIcon = avatarIcon;

        this.avatarTitle = avatarTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, NordaDorPageNavigationBarAvatarBinding.class, 88227);
        if (proxy.isSupported) {
            return (LinearLayout) proxy.result;
        }
        return root;
    }

    /**
     * Filled from the view whose id is avatarIv, which differs from the field name; if either is
     * renamed, the lookup in bind must be kept in step.
     */
    @NonNull
    public final ImageView avatarIcon;

    @NonNull
    public final TextTokenCustomView avatarTitle;

    @NonNull
    public static NordaDorPageNavigationBarAvatarBinding inflate(@NonNull LayoutInflater inflater,
                                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, NordaDorPageNavigationBarAvatarBinding.class, 88229);
        if (proxy.isSupported) {
            return (NordaDorPageNavigationBarAvatarBinding) proxy.result;
        }
        // Inflation never attaches by itself; when attachToParent is true, parent must be non-null
        // because addView is called on it directly.
        View root = inflater.inflate(R.layout.dots_agent_page_navigation_bar_avatar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NordaDorPageNavigationBarAvatarBinding bind(@NonNull View rootView) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, NordaDorPageNavigationBarAvatarBinding.class, 88230);
        if (proxy.isSupported) {
            return (NordaDorPageNavigationBarAvatarBinding) proxy.result;
        }
        // Holds the id being checked, so after a break it names the missing view; avatarIv is
        // checked before avatarTitle.
        int id;
        missingId: {
            id = R.id.avatarIv;
            ImageView avatarIcon = ViewBindings.findChildViewById(rootView, id);
            if (avatarIcon == null) {
                break missingId;
            }

            id = R.id.avatarTitle;
            TextTokenCustomView avatarTitle = ViewBindings.findChildViewById(rootView, id);
            if (avatarTitle == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after both children are found; this throws
            // ClassCastException if the layout root has another type.
            return new NordaDorPageNavigationBarAvatarBinding((LinearLayout) rootView, avatarIcon, avatarTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
