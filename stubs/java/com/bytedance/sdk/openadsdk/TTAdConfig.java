package com.bytedance.sdk.openadsdk;

// Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk): the app's settings;
// the stand-in serves its blank ads to any app, so the id is not kept.

public class TTAdConfig {

    public static class Builder {

        public Builder appId(String appId) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
