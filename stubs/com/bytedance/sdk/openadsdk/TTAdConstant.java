// Local stand-in for the Pangle (bytedance) ads SDK, not the real SDK: constants the app reads.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    /** An ad whose click downloads an app. */
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
