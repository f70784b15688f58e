/*
 * Holds the views of one image list item: a RelativeLayout root with an image, mask, selection
 * text, click area, tag text and video duration label. The static bind method looks up each child
 * by resource id in a fixed order and builds the binding only when every one is found; otherwise
 * it throws, naming the first missing id. Both getRoot and bind consult PatchProxy first and
 * return its result whenever it is marked supported.
 */
package com.lorvodex.xhs.album.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.round.SelectRoundTextView;
import com.lorvodex.widgets.XYImageView;
import com.lorvodex.xhs.album.R;

public class AlbumV2SelecteImageListItemBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;
    @NonNull
    public final View centerAnchor;
    @NonNull
    public final XYImageView image;
    @NonNull
    public final View mask;
    @NonNull
    public final TextView select;
    @NonNull
    public final View selectClickArea;
    @NonNull
    public final SelectRoundTextView tagText;
    @NonNull
    public final TextView videoDuration;

    /**
     * Stores the eight views exactly as given; bind is the path that checks none are missing
     * before calling this.
     */
    public AlbumV2SelecteImageListItemBinding(@NonNull RelativeLayout rootView, @NonNull View centerAnchor, @NonNull XYImageView image, @NonNull View mask, @NonNull TextView select, @NonNull View selectClickArea, @NonNull SelectRoundTextView tagText, @NonNull TextView videoDuration) {
        this.rootView = rootView;
        this.centerAnchor = centerAnchor;
        this.image = image;
        this.mask = mask;
        this.select = select;
        this.selectClickArea = selectClickArea;
        this.tagText = tagText;
        this.videoDuration = videoDuration;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // A supported proxy result replaces the stored root; otherwise rootView is returned.
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, AlbumV2SelecteImageListItemBinding.class, 7723);
        return proxyResult.isSupported ? (RelativeLayout) proxyResult.result : rootView;
    }

    @NonNull
    public static AlbumV2SelecteImageListItemBinding bind(@NonNull View rootView) {
        // The view itself is passed as the single proxy argument, so a supported result skips
        // every lookup below.
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, AlbumV2SelecteImageListItemBinding.class, 7728);
        if (proxyResult.isSupported) {
            return (AlbumV2SelecteImageListItemBinding) proxyResult.result;
        } else {
            // id is updated before each lookup so that, when a lookup returns null, it still holds
            // the id that failed; for example, a missing mask leaves id at R.id.mask.
            int id = R.id.centerAnchor;
            View centerAnchor = ViewBindings.findChildViewById(rootView, id);
            if (centerAnchor != null) {
                id = R.id.image;
                XYImageView image = (XYImageView)ViewBindings.findChildViewById(rootView, id);
                if (image != null) {
                    id = R.id.mask;
                    View mask = ViewBindings.findChildViewById(rootView, id);
                    if (mask != null) {
                        id = R.id.select;
                        TextView select = (TextView)ViewBindings.findChildViewById(rootView, id);
                        if (select != null) {
                            id = R.id.selectClickArea;
                            View selectClickArea = ViewBindings.findChildViewById(rootView, id);
                            if (selectClickArea != null) {
                                id = R.id.tagText;
                                SelectRoundTextView tagText = (SelectRoundTextView)ViewBindings.findChildViewById(rootView, id);
                                if (tagText != null) {
                                    id = R.id.videoDuration;
                                    TextView videoDuration = (TextView)ViewBindings.findChildViewById(rootView, id);
                                    if (videoDuration != null) {
                                        // rootView is cast to RelativeLayout here, so a root of
                                        // another type throws ClassCastException rather than the
                                        // missing-view error.
                                        return new AlbumV2SelecteImageListItemBinding((RelativeLayout)rootView, centerAnchor, image, mask, select, selectClickArea, tagText, videoDuration);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Reached only when some lookup returned null; the resource name of that failing id is
            // put into the exception message.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
    }
}
