// Local stand-in for the Alipay SDK, not the real SDK: no payment can be made, every one answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    /** The result code of a payment that failed. */
    public static final String RESULT_FAILED = "4000";

    public PayTask(Activity activity) {
    }

    /**
     * Takes over an Alipay payment page and answers, off the UI thread as the SDK does, a failed
     * payment with no return page. Other pages are left to the caller (false).
     */
    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, final H5PayCallback callback) {
        if (url == null || !url.contains("alipay.com")) {
            return false;
        }
        new Thread(() -> callback.onPayResult(new H5PayResultModel(RESULT_FAILED, ""))).start();
        return true;
    }
}
