package com.lorvodex.library.videoedit.proto;

/**
 * The timeline model message (rem.Model). XavEditTimeline hands it to native code as its protobuf wire bytes,
 * which native code parses itself, so it is kept here in that form.
 */
public final class ModelOuterClass {
    private ModelOuterClass() {
    }

    public static final class Model {
        private final byte[] data;

        private Model(byte[] data) {
            this.data = data;
        }

        public static Model parseFrom(byte[] data) {
            return new Model(data.clone());
        }

        public byte[] toByteArray() {
            return data.clone();
        }
    }
}
