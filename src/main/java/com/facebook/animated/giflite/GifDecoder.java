/*
 * Decodes a GIF into a closeable animated image by reading the same stream twice: first with
 * Android's Movie, which renders the frames, then after a reset with a metadata decoder that
 * supplies the frame count, per-frame durations and disposal codes. Every frame shares one
 * MovieDrawer over that Movie.
 */
package com.facebook.animated.giflite;

import android.graphics.Movie;

import com.facebook.animated.giflite.decoder.GifMetadataDecoder;
import com.facebook.animated.giflite.draw.MovieAnimatedImage;
import com.facebook.animated.giflite.draw.MovieDrawer;
import com.facebook.animated.giflite.draw.MovieFrame;
import com.facebook.imagepipeline.animated.base.AnimatedDrawableFrameInfo;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;

import java.io.IOException;
import java.io.InputStream;

public class GifDecoder implements ImageDecoder {
    /**
     * GIF disposal code 2 maps to background and 3 to previous; any other value, including 0 and
     * 1, leaves the frame in place.
     */
    public static AnimatedDrawableFrameInfo.DisposalMethod b(int disposal) {
        switch (disposal) {
            case 2:
                return AnimatedDrawableFrameInfo.DisposalMethod.DISPOSE_TO_BACKGROUND;
            case 3:
                return AnimatedDrawableFrameInfo.DisposalMethod.DISPOSE_TO_PREVIOUS;
            default:
                return AnimatedDrawableFrameInfo.DisposalMethod.DISPOSE_DO_NOT;
        }
    }

    @Override
    public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions options) {
        InputStream inputStream = encodedImage.r();
        try {
            Movie movie = Movie.decodeStream(inputStream);
            MovieDrawer drawer = new MovieDrawer(movie);
            // Rewinds the stream that Movie has consumed so metadata parsing starts from the
            // beginning; an IOException here is wrapped below.
            inputStream.reset();
            GifMetadataDecoder metadataDecoder = GifMetadataDecoder.b(inputStream);

            int frameCount = metadataDecoder.d();
            MovieFrame[] movieFrames = new MovieFrame[frameCount];
            int durationAccumulator = 0;
            for (int i = 0; i < frameCount; i++) {
                int duration = metadataDecoder.f(i);
                // Each frame gets the running total including its own duration, e.g. durations 100
                // and 50 give 100 and 150.
                durationAccumulator += duration;

                movieFrames[i] = new MovieFrame(
                        drawer, durationAccumulator, duration, movie.width(), movie.height(), b(metadataDecoder.e(i)));
            }

            return new CloseableAnimatedImage(
                    AnimatedImageResult.b(new MovieAnimatedImage(movieFrames, encodedImage.u(), movie.duration(), metadataDecoder.g())));
        } catch (IOException ex) {
            // IOExceptions surface as an unchecked exception.
            throw new RuntimeException("Error while decoding gif", ex);
        } finally {
            try {
                // The stream is closed on every path, and a failure to close is ignored.
                inputStream.close();
            } catch (IOException e) {
                // No-op
            }
        }
    }
}
