// Stand-in for the ad SDK: an ad request's parameters.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    /**
     * Nothing reads these back here; the SDK's AdSlot exposes getters such as getCodeId.
     */
    private final String codeId;
    private final int width;
    private final int height;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        width = builder.width;
        height = builder.height;
    }

    public static class Builder {
        private String codeId;
        private int width;
        private int height;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
