// Local stand-in for the GDT (Tencent ads) SDK, not the real SDK: banner callbacks.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError adError);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADLeftApplication();

    void onADClicked();

    void onADOpenOverlay();

    void onADCloseOverlay();
}
