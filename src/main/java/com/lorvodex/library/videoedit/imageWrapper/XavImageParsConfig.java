/*
 * Holds decode and resize options as public fields. Its enums' getValue numbers are passed to
 * ImageDecoder as plain ints.
 */
package com.lorvodex.library.videoedit.imageWrapper;

public class XavImageParsConfig {

    public enum EImageScaleType {
        /**
         * The int values, not the ordinals, leave Java, so changing a number changes what the
         * receiving code sees.
         */
        DEFAULT_LIMIT(0),
        LONGSIDE_LIMIT(1),
        SHORTSIDE_LIMIT(2),
        AREA_LIMIT(3);

        private final int value;

        EImageScaleType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    public int configMaxSide = 0;

    /**
     * Both sizes default to -1 while configMaxSide defaults to 0. calculateOutputResolution treats
     * only a positive max side as a limit.
     */
    public int expWidth = -1;

    public int expHeight = -1;

    public EImageScaleType scaleType = EImageScaleType.DEFAULT_LIMIT;

    public enum EImageProcessType {
        PREVIEW(0),
        ENCODER(1),
        THUMBNAIL(2);

        private final int value;

        EImageProcessType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    public EImageProcessType imageProcessStage = EImageProcessType.PREVIEW;

    public enum EImageColorSpace {
        IMAGE_UNKNOWN(0),
        IMAGE_SRGB(1),
        IMAGE_DISPLAYP3(2),
        IMAGE_BT2020(3);

        private final int value;

        EImageColorSpace(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
