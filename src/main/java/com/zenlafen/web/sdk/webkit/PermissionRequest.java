package com.zenlafen.web.sdk.webkit;

import android.net.Uri;

/**
 * A web page's request for protected resources (camera, microphone ...). Either grant or deny
 * must be called.
 */
public interface PermissionRequest {
    String RESOURCE_VIDEO_CAPTURE = "android.webkit.resource.VIDEO_CAPTURE";
    String RESOURCE_AUDIO_CAPTURE = "android.webkit.resource.AUDIO_CAPTURE";
    String RESOURCE_PROTECTED_MEDIA_ID = "android.webkit.resource.PROTECTED_MEDIA_ID";
    String RESOURCE_MIDI_SYSEX = "android.webkit.resource.MIDI_SYSEX";

    Uri getOrigin();

    String[] getResources();

    void grant(String[] resources);

    void deny();
}
