/*
 * Runnable that calls release() on the TextureBufferImpl held in buffer, unless PatchProxy returns
 * true first.
 */
package com.lorvodex.android.camera.video;

import com.lorvodex.robust.PatchProxy;

public class TextureBufferImpl$1 implements Runnable {
    public TextureBufferImpl buffer;

    @Override
    public void run() {
        if (PatchProxy.proxyVoid0Para(this, TextureBufferImpl$1.class, 11812)) {
            return;
        }
        this.buffer.release();
    }
}
