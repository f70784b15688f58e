/*
 * Holds a video object, fixed at construction, as a render-frame data listener. It overrides no
 * callbacks itself.
 */
package media.predy.video;

import com.dalvario.video.PredyREDVideo;
import com.lorvodex.media.player.IMediaPlayer;

public final class PredyRenderFrameListener implements IMediaPlayer.OnRenderFrameDataListener {

  public final PredyREDVideo video;

  public PredyRenderFrameListener(PredyREDVideo video) {
    this.video = video;
  }

}
