package com.bytedance.sdk.openadsdk;

// Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk): an ad request; the
// stand-in serves the same blank ad for every request, so nothing here is kept.

public class AdSlot {

    public static class Builder {

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
