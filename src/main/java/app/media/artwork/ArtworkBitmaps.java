/*
 * Picks the source for a media item's artwork bitmap: embedded bytes first, then the artwork URI,
 * and null when neither is set.
 */
package app.media.artwork;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.util.BitmapLoader;

import com.google.common.util.concurrent.ListenableFuture;

public final class ArtworkBitmaps {
  @Nullable
  public static ListenableFuture<Bitmap> loadArtworkBitmap(BitmapLoader bitmapLoader, MediaMetadata metadata) {
    byte[] artworkData = metadata.artworkData;
    if (artworkData != null) {
      // Bytes take precedence even when a URI is also present, so no URI load is started.
      return bitmapLoader.decodeBitmap(artworkData);
    }

    Uri artworkUri = metadata.artworkUri;
    if (artworkUri != null) {
      return bitmapLoader.loadBitmap(artworkUri);
    }

    // Callers must check for null before waiting on the future.
    return null;
  }
}
