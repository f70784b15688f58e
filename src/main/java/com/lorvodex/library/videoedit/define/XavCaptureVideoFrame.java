/*
 * Holds one camera frame on its way to the capture engine: the pixels, as a byte array, a camera2
 * Image or a texture id, plus their format, size, rotations, camera facing, colour range and
 * space, and an optional transform matrix. The nested enums turn each choice into an int through
 * getValue. Each constructor sets the shared description and one pixel source, and callers set the
 * remaining public fields directly.
 */
package com.lorvodex.library.videoedit.define;

import android.media.Image;

/**
 * One camera frame handed to the capture engine (RECapture.processVideoFrame): either its bytes
 * ({@link #data}), a camera2 {@link Image}, or a texture ({@link #frameType} TEXTURE with {@link #texID}).
 * Each enum's value is the number the native capture takes.
 */
public class XavCaptureVideoFrame {

    public enum PixelFormat {
        UNKNOWN(0), NV21(1), NV12(2), YUV420P(3), RGBA8(4), YUV_420_888(5);

        private final int value;

        PixelFormat(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Values are degrees, not positions, so ROTATION_270.getValue() is 270, while the other enums
     * here count 0, 1, 2 in declaration order.
     */
    public enum Rotation {
        ROTATION_0(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(270);

        private final int value;

        Rotation(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum CameraFacing {
        BACK(0), FRONT(1);

        private final int value;

        CameraFacing(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum FrameType {
        BUFFER(0), TEXTURE(1);

        private final int value;

        FrameType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ColoeRange {
        VIDEORANGE(0), FULLRANGE(1);

        private final int value;

        ColoeRange(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ColoeSpace {
        COLORSPACR601(0), COLORSPACR709(1);

        private final int value;

        ColoeSpace(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public byte[] data;
    public Image image;
    public PixelFormat pixelFormat;
    public int width;
    public int height;
    public Rotation rotation;
    public CameraFacing cameraFacing;
    /**
     * Starts at ROTATION_0 unless the caller sets it, and is kept apart from rotation, which each
     * constructor sets from its argument.
     */
    public Rotation deviceRotation = Rotation.ROTATION_0;
    public boolean saveAsImage;
    public String saveAsImageUUID;
    public FrameType frameType = FrameType.BUFFER;
    /**
     * Meaningful with frameType TEXTURE, but both constructors leave frameType at BUFFER, so a
     * texture frame must set frameType and texID itself.
     */
    public int texID;
    public ColoeRange coloeRange = ColoeRange.VIDEORANGE;
    public ColoeSpace coloeSpace = ColoeSpace.COLORSPACR601;
    public float[] transformMatrix;

    public XavCaptureVideoFrame(byte[] data, PixelFormat pixelFormat, int width, int height, Rotation rotation,
                                CameraFacing cameraFacing) {
        this.data = data;
        this.pixelFormat = pixelFormat;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.cameraFacing = cameraFacing;
    }

    public XavCaptureVideoFrame(Image image, PixelFormat pixelFormat, int width, int height, Rotation rotation,
                                CameraFacing cameraFacing) {
        // The cast picks the byte[] constructor, because a bare null would match both
        // constructors; data stays null and the frame carries only the Image.
        this((byte[]) null, pixelFormat, width, height, rotation, cameraFacing);
        this.image = image;
    }
}
