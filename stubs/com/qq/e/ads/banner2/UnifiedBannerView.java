// Local stand-in for the GDT (Tencent ads) SDK, not the real SDK: a banner slot that never gets an ad.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    /** The code this stand-in answers every request with. */
    public static final int NO_AD = 5004;

    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    /** Refreshing needs a shown ad; there never is one. */
    public void setRefresh(int seconds) {
    }

    /** Answers "no ad" on the UI thread, as the SDK reports a failed request. */
    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(NO_AD, "no ad for " + posId)));
    }
}
