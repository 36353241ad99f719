// Local stand-in for the Pangle (bytedance) ads SDK, not the real SDK: the initialised SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    /** The real SDK initialises with the application context; the stand-in needs nothing from it. */
    public TTAdManager(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
