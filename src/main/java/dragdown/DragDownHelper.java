/*
 * Returns 0 from handleDragDown whatever listener, alpha, ratio or limit flag it receives.
 */
package dragdown;

import com.lorvodex.xhs.v2.album.ui.preview.previewimage.scale.subsampling.DragDownListener;

public final class DragDownHelper {

    public static int handleDragDown(DragDownListener listener, float alpha, float ofRatio, boolean reachedLimit)
    {
        return 0;
    }
}
