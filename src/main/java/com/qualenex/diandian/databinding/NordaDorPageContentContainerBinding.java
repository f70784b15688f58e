/*
 * Binds the content container layout: inflate creates it from
 * R.layout.dots_agent_page_content_container under an optional parent, and bind resolves four
 * children, three FrameLayout slots and a TextTokenCustomView hint, into final fields beside the
 * FrameLayout root. A missing child stops bind with a NullPointerException carrying the resource
 * name of the first id not found. PatchProxy may preempt getRoot, inflate and bind with its own
 * result.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView;

public class NordaDorPageContentContainerBinding implements ViewBinding {
	@NonNull
	public final FrameLayout rootView;

	@NonNull
	public final FrameLayout msgTerpsi;

	@NonNull
	public final TextTokenCustomView privateConversationEmptyHint;

	@NonNull
	public final FrameLayout statusTerpsi;

	@NonNull
	public final FrameLayout welcomeTerpsi;

	public NordaDorPageContentContainerBinding(@NonNull FrameLayout rootView,
			@NonNull FrameLayout msgTerpsi, @NonNull TextTokenCustomView privateConversationEmptyHint,
			@NonNull FrameLayout statusTerpsi, @NonNull FrameLayout welcomeTerpsi) {
		this.rootView = rootView;
		this.msgTerpsi = msgTerpsi;
		this.privateConversationEmptyHint = privateConversationEmptyHint;
		this.statusTerpsi = statusTerpsi;
		this.welcomeTerpsi = welcomeTerpsi;
	}

	@Override
	@NonNull
	public FrameLayout getRoot() {
		PatchProxyResult result = PatchProxy.proxy0Para(this, NordaDorPageContentContainerBinding.class, 88231);
		if (result.isSupported) {
			return (FrameLayout) result.result;
		}

		return rootView;
	}

	@NonNull
	public static NordaDorPageContentContainerBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
				NordaDorPageContentContainerBinding.class, 88233);
		if (result.isSupported) {
			return (NordaDorPageContentContainerBinding) result.result;
		}

		// Passing parent with attachToRoot false gives the root layout params from parent; the
		// addView below attaches it, so parent must be non-null whenever attachToParent is true.
		View root = inflater.inflate(R.layout.dots_agent_page_content_container, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static NordaDorPageContentContainerBinding bind(@NonNull View rootView) {
		PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, NordaDorPageContentContainerBinding.class, 88234);
		if (result.isSupported) {
			return (NordaDorPageContentContainerBinding) result.result;
		}

		// Leaves the block with the id of the first missing child view.
		int id;
		// Children are checked in the order msgTerpsi, privateConversationEmptyHint, statusTerpsi,
		// welcomeTerpsi; with the last two both absent, the message names statusTerpsi.
		missingId: {
			id = R.id.msgTerpsi;
			FrameLayout msgTerpsi = ViewBindings.findChildViewById(rootView, id);
			if (msgTerpsi == null) {
				break missingId;
			}

			id = R.id.privateConversationEmptyHint;
			TextTokenCustomView privateConversationEmptyHint = ViewBindings.findChildViewById(rootView, id);
			if (privateConversationEmptyHint == null) {
				break missingId;
			}

			id = R.id.statusTerpsi;
			FrameLayout statusTerpsi = ViewBindings.findChildViewById(rootView, id);
			if (statusTerpsi == null) {
				break missingId;
			}

			id = R.id.welcomeTerpsi;
			FrameLayout welcomeTerpsi = ViewBindings.findChildViewById(rootView, id);
			if (welcomeTerpsi == null) {
				break missingId;
			}

			// Cast after all four lookups succeed, so a root that is not a FrameLayout throws
			// ClassCastException only when every child exists.
			return new NordaDorPageContentContainerBinding((FrameLayout) rootView, msgTerpsi,
					privateConversationEmptyHint, statusTerpsi, welcomeTerpsi);
		}
		// Only a break reaches this point, so id is the id that failed.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
