package com.lorvodex.capa.camerakit.media

/**
 * Declares no members, so implementers take on no required methods.
 */
interface MediaLivePhotoController
