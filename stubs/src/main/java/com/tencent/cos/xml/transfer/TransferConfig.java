package com.tencent.cos.xml.transfer;

/*
 * Stand-in of the Tencent COS storage SDK, which no registry serves: there is no storage
 * service behind it, so every request fails with a client error (NO_STORAGE_SERVICE) and the
 * uploader reports the upload failed.
 */
public class TransferConfig {
    final boolean forceSimpleUpload;
    final long sliceSizeForUpload;
    final long divisionForUpload;

    private TransferConfig(Builder builder) {
        forceSimpleUpload = builder.forceSimpleUpload;
        sliceSizeForUpload = builder.sliceSizeForUpload;
        divisionForUpload = builder.divisionForUpload;
    }

    public static class Builder {
        private boolean forceSimpleUpload;
        private long sliceSizeForUpload = 1024 * 1024;
        private long divisionForUpload = 2 * 1024 * 1024;

        public Builder setForceSimpleUpload(boolean forceSimpleUpload) {
            this.forceSimpleUpload = forceSimpleUpload;
            return this;
        }

        public Builder setSliceSizeForUpload(long sliceSizeForUpload) {
            this.sliceSizeForUpload = sliceSizeForUpload;
            return this;
        }

        public Builder setDivisionForUpload(long divisionForUpload) {
            this.divisionForUpload = divisionForUpload;
            return this;
        }

        public TransferConfig build() {
            return new TransferConfig(this);
        }
    }
}
