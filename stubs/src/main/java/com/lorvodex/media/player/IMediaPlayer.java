// Stand-in for the RED player SDK's player interface (the maker's video player, native, served by no registry):
// the listener types PredyREDVideo registers. The stand-in player decodes nothing, so it calls no frame listener.
package com.lorvodex.media.player;

public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnRenderFrameDataListener {
    }
}
