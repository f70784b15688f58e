/*
 * Connects drag-down gestures on the preview image to the preview activity. Fade progress goes to
 * a static method on the activity, and offset handling goes to a helper that receives this
 * listener.
 */
package app.album.preview;

import com.lorvodex.xhs.v2.album.ui.preview.ImagePreviewActivity;
import com.lorvodex.xhs.v2.album.ui.preview.previewimage.scale.subsampling.DragDownListener;

import dragdown.DragDownHelper;

public final class ImagePreviewDragListener implements DragDownListener {
    public final ImagePreviewActivity activity;

    public ImagePreviewDragListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override // com.lorvodex.xhs.v2.album.ui.preview.previewimage.scale.subsampling.DragDownListener
    public final void onDragProgress(float alpha, boolean dragging) {
        // The target is static, so the stored activity is passed in as its first argument.
        ImagePreviewActivity.applyDragFadeFromOuter(this.activity, alpha, dragging);
    }

    @Override
    public int onDragOffset(float motionX, float motionY, boolean dragging) {
        // The offset comes entirely from the helper, and this listener keeps no state of its own.
        return DragDownHelper.handleDragDown(this, motionX, motionY, dragging);
    }
}
