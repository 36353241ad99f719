// Local stand-in for the Pangle (bytedance) ads SDK, not the real SDK: ad requests, each answered "no ad".
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;

import java.util.List;

public class TTAdNative {
    /** The code this stand-in answers every request with. */
    public static final int NO_AD = 20001;

    private final Handler handler;

    TTAdNative(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /** Answers onError with NO_AD on the UI thread. */
    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        handler.post(() -> listener.onError(NO_AD, "no ad for " + adSlot.getCodeId()));
    }

    /** Answers onError with NO_AD on the UI thread, well within the time-out. */
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        handler.post(() -> listener.onError(NO_AD, "no ad for " + adSlot.getCodeId()));
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
